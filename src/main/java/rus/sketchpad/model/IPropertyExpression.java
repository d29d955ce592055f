package rus.sketchpad.model;

import java.util.List;

import app.sketchpad.scripting.ScriptSource;
import app.settings.Persistable;

/**
 * Expression defined for a particular property of an object.
 */
public interface IPropertyExpression extends Persistable {
    /**
     * Binds the expression to the object whose property it controls.
     */
    public void attach(ICanvasObject target);

    public ICanvasObject getTarget();

    /**
     * Return name of property.
     */
    public String getPropertyName();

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

    /** Substitute one object with another. */
    public boolean substitute(final ICanvasObject a, final ICanvasObject b) throws ObjectSubstitutionException;

    /**
     * i is a position in getParents, and the type expected there is given by getParentType(i).
     */
    public void setParent(int i, ICanvasObject replacement) throws ObjectSubstitutionException;

    /** Mark this object as not used. */
    public void detach();

    public ScriptSource getExpression();

    /**
     * Replaces the script that computes the property named by getPropertyName.
     */
    public void setExpression(ScriptSource expression);
}
