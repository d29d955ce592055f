/*
 * Acts as glue stored under the type "frame:empty-glue" that has no parent objects. It depends on
 * nothing, is always valid, refuses substitution and passes no movement on to other objects.
 * Moving it moves the frame it controls by the same vector.
 */
package app.sketchpad.space;

import java.util.Collections;
import java.util.List;

import sheet.Glue;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.ObjectSubstitutionException;

import app.settings.NodeReader;
import app.settings.StorageException;

/**
 * Movable glue without any parents.
 */
public class FrameEmptyGlue extends Glue implements IMovableGlue {

    /**
     * Constructor.
     */
    public FrameEmptyGlue() {
        super("frame:empty-glue");
    }

    /**
     * Constructor for unmarshalling.
     * @param r the reader
     * @throws StorageException
     */
    public FrameEmptyGlue(NodeReader r) throws StorageException {
        super(r, "frame:empty-glue");
    }

    public List getParents() {
        return Collections.EMPTY_LIST;
    }

    /**
     * The parent list is empty, so every index is out of range and throws.
     */
    public Class getParentType(int index) {
        throw new IllegalArgumentException("There is no parents!");
    }

    public void validate() {
        //nothing to do
    }

    public boolean isDepends(ICanvasObject object) {
        return false;
    }

    public boolean isParentsValid() {
        return true;
    }

    /**
     * A zero vector means movement of this glue never moves a target.
     */
    public Vector2D transferMovement(ICanvasObject target, Vector2D movement) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws ObjectSubstitutionException {
        return false;
    }

    /**
     * The controlled object must be a FrameObject or the cast fails. For example, location (2,5)
     * moved by (1,-1) becomes (3,4), and the full movement is returned as applied.
     */
    public Vector2D move(Vector2D movement) {
        FrameObject frame = (FrameObject)getControlledObject();
        frame.setLocation(frame.getLocation().translate(movement));
        return movement;
    }
}
