/*
 * Accepts an object when either of two filters accepts it.
 */
package app.sketchpad.richtext;

import rus.sketchpad.model.ICanvasObject;

public class OrFilter implements ObjectFilter {
    private ObjectFilter first;
    private ObjectFilter second;

    public OrFilter(ObjectFilter first, ObjectFilter second) {
        this.first = first;
        this.second = second;
    }

    public boolean evaluate(ICanvasObject canvasObject) {
        // Short-circuits: second runs only when first rejects the object.
        return first.evaluate(canvasObject) || second.evaluate(canvasObject);
    }

}
