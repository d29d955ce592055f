/*
 * Accepts only canvas objects of the given type that neither depend on the root object nor are
 * depended on by it, checking doesDependOn in both directions.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.sketchpad.richtext.ObjectFilter;

import rus.sketchpad.model.ICanvasObject;

public class IndependentObjectsFilter implements ObjectFilter {

    private final ICanvasObject root;
    private final Class type;

    public IndependentObjectsFilter(final ICanvasObject root, final Class type) {
        this.root = root;
        this.type = type;        
    }

    public boolean evaluate(final ICanvasObject data) {
        return type.isInstance(data) && !data.doesDependOn(root)
                && !root.doesDependOn(data);
    }

}
