/*
 * Accepts objects that are instances of one class fixed at construction, including instances of
 * its subclasses.
 */
package app.sketchpad.richtext;

import rus.sketchpad.model.ICanvasObject;

public class TypeFilter implements ObjectFilter {
    private final Class type;

    public TypeFilter(Class type) {
        this.type = type;
    }

    public boolean evaluate(ICanvasObject canvasObject) {
        return type.isInstance(canvasObject);
    }

    @Override
    public String toString() {
        // The result is the text TypeObjectFilter followed by the class's own string form.
        return "TypeObjectFilter " + type;
    }

}
