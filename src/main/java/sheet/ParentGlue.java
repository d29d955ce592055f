/*
 * Glue whose controlled object depends on an ordered list of parents of type T's declared parent
 * types, where slots may hold null. While the glue is attached, it listens to the state of each
 * non-null parent, and every parent event invalidates the whole controlled object. A parent is
 * replaced either by identity (substituteParent) or by index (setParent, replaceParentAt). Each
 * path checks the new parent against the type that getParentType reports for that slot, then moves
 * the listener from the old parent to the new one. rejectDuplicates decides whether the same
 * parent may fill two slots.
 */
package sheet;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.TextFormat;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.StorageException;

public abstract class ParentGlue<T extends ICanvasObject> extends Glue implements IObjectStateListener {
    /**
     * Null entries are allowed. Each pass over the list skips them when adding or removing
     * listeners.
     */
    final protected List<ICanvasObject> parents = new ArrayList<ICanvasObject>(5);
    final private List unmodifiableParents = Collections.unmodifiableList(parents);
    /**
     * Defaults to true in the constructors that do not take it.
     */
    private final boolean rejectDuplicates;

    protected ParentGlue(String typeID, boolean rejectDuplicates) {
        super(typeID);
        this.rejectDuplicates = rejectDuplicates;
    }

    protected ParentGlue(String typeID) {
        this(typeID, true);
    }

    protected ParentGlue(NodeReader nin, String typeID) throws StorageException {
        this(nin, typeID, true);
    }

    protected ParentGlue(NodeReader nin, String typeID, boolean rejectDuplicates) throws StorageException {
        super(nin, typeID);
        this.rejectDuplicates = rejectDuplicates;
    }

    public List getParents() {
        return unmodifiableParents;
    }

    protected List<ICanvasObject> getParentList() {
        return parents;
    }

    @SuppressWarnings("unchecked")
    public T getControlledObject() {
        return (T) super.getControlledObject();
    }

    /**
     * Duplicates are found by equals. The listener is added at once only when the controlled
     * object is attached; otherwise attach adds it later. Returns the new parent's index, for
     * example 2 when two parents already exist.
     */
    protected int addParent(ICanvasObject parent) {
        if (rejectDuplicates && parents.contains(parent))
            throw new IllegalArgumentException("Duplicate parents! Such parent is already exist:" + parent);

        parents.add(parent);
        if (parent != null && getControlledObject() != null && getControlledObject().isAttached())
            parent.addStateChangeListener(this);

        return parents.size() - 1;
    }

    protected void clearParents() {
        // iterator.remove keeps the walk valid while entries are dropped, and each non-null parent
        // stops notifying this glue first.
        for (Iterator iterator = parents.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            if (object != null)
                object.removeStateChangeListener(this);
            iterator.remove();
        }
    }

    public Vector2D transferMovement(int parentIndex, Vector2D movement) {
        return transferMovement((ICanvasObject) parents.get(parentIndex), movement);
    }

    /**
     * Returns false when the old parent is the new one or is not a parent at all. When the new
     * parent is already present and duplicates are rejected, or its type does not fit the slot, it
     * throws before anything changes. Only the first slot holding the old parent is replaced.
     */
    protected boolean substituteParent(ICanvasObject oldParent, ICanvasObject newParent)
            throws ObjectSubstitutionException {
        if (oldParent == newParent)
            return false;
        int index = parents.indexOf(oldParent);
        if (index < 0)
            return false;

        int indexNew = parents.indexOf(newParent);
        if (rejectDuplicates && indexNew >= 0)
            throw new ObjectSubstitutionException(SketchpadResources.formatMessage("error.substitute.same-parents",
                    newParent.toString(TextFormat.STRICT_PLAIN), getControlledObject().toString(TextFormat.STRICT_PLAIN)));
        if (!getParentType(index).isInstance(newParent)) {
            throw new ObjectSubstitutionException(getControlledObject(), oldParent, newParent);
        }

        parents.set(index, newParent);
        oldParent.removeStateChangeListener(this);
        newParent.addStateChangeListener(this);
        return true;
    }
    /**
     * Any parent already in the list is refused whatever rejectDuplicates says, even one set back
     * into its own slot. Example: with parents [A, B], setParent(0, A) throws. After the swap, the
     * controlled object is told which parent replaced which.
     */
    public void setParent(int parentIndex, ICanvasObject parent) throws ObjectSubstitutionException {
        ICanvasObject prevParent = (ICanvasObject)parents.get(parentIndex);
        if (parents.indexOf(parent) >= 0)
            throw new ObjectSubstitutionException(SketchpadResources.formatMessage("error.substitute.same-parents",
                    parent.toString(TextFormat.STRICT_PLAIN), getControlledObject().toString(TextFormat.STRICT_PLAIN)));

        replaceParentAt(parentIndex, parent);
        getControlledObject().parentReplaced(prevParent, parent);
    }

    /**
     * A null newParent skips the type check and is stored as an empty slot. Setting the same
     * object again returns at once without touching listeners. Returns the parent that was
     * replaced.
     */
    protected final ICanvasObject replaceParentAt(int parentIndex, ICanvasObject newParent)  throws ObjectSubstitutionException {
        if (parentIndex >= parents.size())
            throw new ObjectSubstitutionException("Index is out of bounds:" + parentIndex + ">=" + parents.size());

        ICanvasObject previous = (ICanvasObject)parents.get(parentIndex);
        if (previous == newParent) return previous;

        if (!getParentType(parentIndex).isInstance(newParent) && newParent != null)
            throw new ObjectSubstitutionException(getControlledObject(), previous, newParent);

        parents.set(parentIndex, newParent);
        if (previous != null)
            previous.removeStateChangeListener(this);
        if (newParent != null)
            newParent.addStateChangeListener(this);
        return previous;
    }

    /**
     * Any parent event, whatever its kind, invalidates the whole controlled object, not only one
     * property.
     */
    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        invalidateControlled();
    }

    /**
     * Empty body, so this glue never vetoes a parent's UID change.
     */
    public void objectUidChanging(ICanvasObject obj, String oldUid, String newUid) throws PropertyVetoException {
        // Do nothing while parent property changes
    }

    public void hierarchyChanged(ICanvasObject obj, ICanvasObject oldParent, ICanvasObject newParent) {
        invalidateControlled();
    }

    public void hierarchyChanged(ICanvasObject obj) {
        invalidateControlled();
    }

    public void objectChanged(ICanvasObject obj) {
        invalidateControlled();
    }

    public void objectChanged(ICanvasObject obj, Object propertyName) {
        invalidateControlled();
    }

    protected void removeParentListeners() {
        for (Iterator iter = parents.iterator(); iter.hasNext(); ) {
            ICanvasObject parent = (ICanvasObject)iter.next();

            if (parent != null)
                parent.removeStateChangeListener(this);
        }

    }
    protected void addParentListeners() {
        for (Iterator iter = parents.iterator(); iter.hasNext(); ) {
            ICanvasObject parent = (ICanvasObject)iter.next();

            if (parent != null)
                parent.addStateChangeListener(this);
        }
    }

    /**
     * super.attach runs first, so the controlled object is set before the parents start to notify
     * this glue.
     */
    public void attach(ICanvasObject obj) {
        super.attach(obj);
        addParentListeners();
    }

     public void detach() {
         super.detach();
         removeParentListeners();
     }
}
