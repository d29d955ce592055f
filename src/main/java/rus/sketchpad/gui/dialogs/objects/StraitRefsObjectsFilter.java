/*
 * Accepts only canvas objects that are instances of a given class and do not depend on a given
 * root object.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.sketchpad.richtext.ObjectFilter;

import rus.sketchpad.model.ICanvasObject;

public class StraitRefsObjectsFilter implements ObjectFilter {

    private final ICanvasObject root;
    private final Class type;

    public StraitRefsObjectsFilter(ICanvasObject root, Class clazz) {
        this.root = root;
        this.type = clazz;
    }

    @Override
    public boolean evaluate(ICanvasObject selectable) {
        // Class.isInstance returns false for null, so a null selectable is rejected before
        // doesDependOn is reached.
        return type.isInstance(selectable) && !selectable.doesDependOn(root);
    }

}
