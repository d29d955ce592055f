/*
 * Visits canvas objects and appends each actually visible one to the shared collected list,
 * passing includeHidden to the visibility test.
 */
package actions;

import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;
import visitors.ObjectVisitor;

class VisibleObjectCollector implements ObjectVisitor {

    final boolean includeHidden;
    final List collected;
    final SelectionTool outer;


    VisibleObjectCollector(SelectionTool outer, boolean includeHidden,
                           List collected) {
        this.outer = outer;
        this.includeHidden = includeHidden;
        this.collected = collected;
    }

    public void visit(ICanvasObject object) {
        // A frame object's children are visited only when the frame itself passes, so a hidden
        // frame drops its whole subtree.
        if (object.getVisibility().isActuallyVisible(includeHidden)) {
            collected.add(object);
            if (object instanceof IFrameObject) {
                // descend into the frame's own objects
                ModelHelpers.visit(((IFrameObject) object).getObjects(), this);
            }
        }
    }
}
