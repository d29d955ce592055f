package rus.sketchpad.model;

import java.util.List;

import app.settings.Persistable;

/**
 * Interface connecting a canvas object to its parent objects.
 */
public interface IGlue extends Persistable {
    public void attach(ICanvasObject controlledObject);

    public ICanvasObject getControlledObject();

    /**
     * Return <code>List</code> of controlling CanvasObject's.
     */
    public List getParents();

    /**
     * Return type of element at position <code>i</code>.
     */
    public Class getParentType(final int i);

    public void validate();

    /**
     * Check dependency on specified object.
     */
    public boolean isDepends(final ICanvasObject element);

    public boolean isParentsValid();

    /**
     * Translate source movement to destination movement if possible.
     */
    public Vector2D transferMovement(final ICanvasObject parent, final Vector2D source);

    /**
     * i is a position in getParents. findMovableParents compares the result with equals, and it
     * may differ from source.
     */
    public Vector2D transferMovement(final int i, final Vector2D source);

    /** Substitute one object with another. */
    public boolean substitute(final ICanvasObject a, final ICanvasObject b) throws ObjectSubstitutionException;

    /**
     * Replaces the parent at position i; the type expected there is given by getParentType(i).
     */
    public void setParent(int i, ICanvasObject replacement) throws ObjectSubstitutionException;

    /** Mark this object as not used. */
    public void detach();
}
