/*
 * Two script kinds, each tied to a content type string that is used when a source is saved and
 * read back.
 */
package app.sketchpad.scripting;

public enum ScriptSourceType {
    JAVA_SCRIPT ("text/javascript"),
    EXPRESSION ("text/vnd.1c.expression");

    private final String contentType;

    ScriptSourceType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Inverse of getContentType; any other string, null included, throws IllegalArgumentException.
     */
    public static ScriptSourceType fromContentType (String contentType) {
        if ("text/javascript".equals(contentType)) {
            return JAVA_SCRIPT;
        } else if ("text/vnd.1c.expression".equals(contentType)) {
            return EXPRESSION;
        } else {
            throw new IllegalArgumentException("Unknown content type:"+contentType);
        }
    }
}
