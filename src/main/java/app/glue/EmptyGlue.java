/*
 * A glue with no parents: it depends on nothing, always reports its parents valid, ignores parent
 * movement and substitution, and only shifts its controlled object when moved. Both constructors
 * use the same type key, and saving is left entirely to the base class.
 */
package app.glue;

import java.util.Collections;
import java.util.List;

import sheet.Glue;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

//Marker Glue.
public class EmptyGlue extends Glue implements IMovableGlue {
    public EmptyGlue() {
        super("transformation-glue:empty");
    }

    public EmptyGlue(NodeReader reader) throws StorageException {
        super(reader, "transformation-glue:empty");
    }

    /**
     * No index is valid here, because there are no parent slots.
     */
    public Class getParentType(int ix) {
        throw new IllegalArgumentException("There is no parents, but got " + ix);
    }

    public void validate() {
    }

    public boolean isDepends(ICanvasObject obj) {
        return false;
    }

    public boolean isParentsValid() {
        return true;
    }

    public List getParents() {
        return Collections.EMPTY_LIST;
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject from, ICanvasObject to) throws ObjectSubstitutionException {
        return false;
    }

    /**
     * The controlled object must be an IComponentObject, or the cast fails. The requested
     * direction is returned unchanged as the movement that was applied.
     */
    public Vector2D move(Vector2D direction) {
        ((IComponentObject) getControlledObject()).shiftLocation(direction);
        return direction;
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
    }
}
