package rus.sketchpad.model;

import java.beans.PropertyVetoException;
import java.util.List;

import dom.events.EventTargetSource;
import rus.sketchpad.gui.Named;
import rus.sketchpad.model.dependencies.DependencyListener;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.EditableItem;
import app.settings.Persistable;
import app.sketchpad.controller.CanvasTool;

/**
 * Interface of objects on canvas.
 */
@Named(name = "/rus/sketchpad/model/ICanvasObject.xml")
public interface ICanvasObject extends EventTargetSource, DependencyListener, Persistable {
    public String getName();

    public void setVisibility(Visibility visibility);

    public Visibility getVisibility();

    /** Register object in hierarchy. */
    public void attach(IFrame owner);

    /** Remove object from hierarchy. */
    public void detach();

    /** Return object owner. */
    public IFrame getOwner();

    /**
     * ModelHelpers.updateUids asks this factory for a replacement when the object's UID is taken
     * or vetoed.
     */
    public ICanvasObjectFactory getFactory();

    public CanvasTool getController();

    /** Return UID of object. */
    public String getUid();

    /** Set UID of object. */
    public void setUid(String uid) throws PropertyVetoException;

    public ColorHolder getStyle();

    public void setStyle(ColorHolder style);

    /**
     * ModelHelpers skips invalid objects when spreading movement and sizing the canvas.
     */
    public boolean isValid();

    public boolean isAttached();

    /**
     * ModelHelpers.getMinZOrder compares these values directly.
     */
    public int getZOrder();

    public void setZOrder(int zorder);

    /**
     * ModelHelpers uses the result without a null check.
     */
    public IGlue getGlue();

    public void setGlue(IGlue glue);

    public IExpressions getExpressions();

    public EditableItem getModelRestriction();

    public void setModelRestriction(EditableItem restriction);

    public boolean doesDependOn(final ICanvasObject object);

    /**
     * An object is treated as a dependent of every object in this list. Positions match
     * getParentType and setParent.
     */
    public List getParents();

    public Class getParentType(int position);

    /**
     * position indexes the same list returned by getParents.
     */
    public void setParent(int position, ICanvasObject parent) throws ObjectSubstitutionException;

    /** Return <code>true</code> if object can be directly moved by view. */
    public boolean isDirectlyMovable();

    /**
     * Move position of object by specified delta vector. Returns the
     * delta which was actually applied to object position.
     */
    public Vector2D move(Vector2D delta);

    public void addStateChangeListener(IObjectStateListener listener);

    public void removeStateChangeListener(IObjectStateListener listener);

    public void invalidate();

    public void invalidate(Object data);

    /** Called when a parent of this object is replaced by another object. */
    public void parentReplaced(ICanvasObject oldObject, ICanvasObject newObject);

    public void invalidateHierarchy();

    public String getComment();

    /** Get tooltip text. */
    public String getTooltip();

    public boolean isShowDefaultTooltip();

    public void setComment(String comment);

    public void setTooltip(String tooltip);

    public void setShowDefaultTooltip(boolean showDefaultTooltip);

    /**
     * Convert state of object to text form.
     */
    public String toString(TextFormat format);
}
