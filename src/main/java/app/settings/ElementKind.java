/*
 * Lists the kinds of element that have default templates. Each constant's key names its storage
 * child node, so changing a key means a template saved under the old key is no longer read.
 */
package app.settings;

public enum ElementKind {
    POINTS("points"),
    LINES("lines"),
    VECTOR("vectors"),
    CIRCLES("circles"),
    CURVES("curves"),
    POLYGONS("filled"),
    LABELS("labels"),
    ANGLES("angles"),
    STROKES("strokes"),
    TEXT("text"),
    TRANSFORMATIONS("transformations"),
    INPUT_FIELDS("input-fields"),
    EXPRESSION("expressions"),
    FUNCTIONS("functions"),
    BUTTONS("buttons"),
    CHECKBOXES("checkboxes"),
    FRAMES("frames"),
    SHEETS("sheet");

    private final String key;

    ElementKind(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
