/*
 * Glue with no parents, used for components that stand on their own. It has nothing to validate,
 * depends on nothing and ignores parent substitution, while a move shifts the controlled component
 * directly by the given vector.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Collections;
import java.util.List;

import app.settings.NodeReader;
import app.settings.StorageException;
import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import sheet.Glue;

@Named(name = "/rus/sketchpad/model/impl/decorative/components/EmptyComponentGlue.xml")
public class EmptyComponentGlue extends Glue implements IMovableGlue {

    public EmptyComponentGlue() {
        super("component-glue:empty");
    }

    public EmptyComponentGlue(NodeReader reader) throws StorageException {
        super(reader, "component-glue:empty");
    }

    public void validate() {
        // nothing to validate
    }

    public boolean isParentsValid() {
        return true;
    }

    public List getParents() {
        return Collections.EMPTY_LIST;
    }

    public boolean isDepends(ICanvasObject target) {
        return false;
    }

    /**
     * Both parent-related lookups throw IllegalArgumentException, since getParents always returns
     * an empty list and no parent index is valid.
     */
    public Vector2D transferMovement(ICanvasObject sourceParent, Vector2D movement) {
        throw new IllegalArgumentException("Where is no parents for empty glue");
    }

    /**
     * The controlled object must be an IComponentObject, otherwise the cast fails; the whole
     * movement is applied and returned unchanged.
     */
    public Vector2D move(Vector2D movement) {
        IComponentObject component = (IComponentObject) getControlledObject();
        component.shiftLocation(movement);
        return movement;
    }

    public Class getParentType(int i) {
        throw new IllegalArgumentException("Where is no parents for empty glue");
    }

    /**
     * Returning false tells callers that no parent was replaced, whatever parents they pass.
     */
    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
        //do nothing
        return false;
    }
}
