/*
 * Accepts an object that is an instance of either of two classes fixed at construction. The
 * classes are checked in order, stopping at the first match.
 */
package app.sketchpad.richtext;

import rus.sketchpad.model.ICanvasObject;

public class ClassArrayFilter implements ObjectFilter {
    private final Class[] classes;

    public ClassArrayFilter(Class class1, Class class2) {
        classes = new Class[] { class1, class2};

    }

    public boolean evaluate(ICanvasObject canvasObject) {
        for (int i = 0; i < classes.length; i++) {
            // isInstance also matches subclasses and implementors, and returns false for a null
            // object.
            if (classes[i].isInstance(canvasObject)) {
                return true;
            }
        }
        return false;
    }
}
