/*
 * Base glue that holds a type id and the canvas object it controls from attach until detach. By
 * default it has no parents: transferMovement throws IllegalArgumentException, setParent throws
 * ObjectSubstitutionException, and save writes nothing. Subclasses that have parents override
 * these.
 */
package sheet;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public abstract class Glue implements IGlue {
    protected final String typeID;

    protected Glue(String typeID) {
        this.typeID = typeID;
    }

    /**
     * The reader is not consulted here, and the type id is taken from the argument.
     */
    protected Glue(NodeReader nin, String typeID) throws StorageException {
        this.typeID = typeID;
    }

    public final String getTypeID() {
        return typeID;
    }

    /**
     * Null before attach and after detach. The invalidate helpers check this field before they
     * act.
     */
    private ICanvasObject object;
    public ICanvasObject getControlledObject() {
        return object;
    }

    /**
     * @see rus.sketchpad.model.IGlue#attach(rus.sketchpad.model.ICanvasObject)
     */
    public void attach(ICanvasObject obj) {
        object = obj;
    }

    /**
     * @see rus.sketchpad.model.IGlue#detach()
     */
    public void detach() {
        object = null;
    }

    public Vector2D transferMovement(int parentIndex, Vector2D movement) {
        throw new IllegalArgumentException("Where is no parents for empty glue");
    }

    public void setParent(int parentIndex, ICanvasObject parent) throws ObjectSubstitutionException {
        throw new ObjectSubstitutionException("Index out of bounds:" + parentIndex + " but 0 available");
    }

    public void save(NodeWriter nout) throws StorageException {
    }

    public void invalidateControlled() {
        if (object != null) {
            object.invalidate();
        }
    }

    /**
     * Passes the changed property on, so the controlled object can invalidate only that part
     * rather than everything.
     */
    protected void invalidateControlledWith(Object property) {
        if (object != null) {
            object.invalidate(property);
        }
    }
}
