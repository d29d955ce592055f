/*
 * Base class for canvas objects that sit on a frame, take their position from a glue and may carry
 * property expressions. State is validated lazily. Setters and change callbacks call invalidate,
 * which marks the object dirty and notifies the state listeners, the event target and, while
 * attached, dependent objects through the dependency tracker. Getters call validate, which runs
 * recalculate once and clears the dirty flag. Attaching links the glue and the expressions and
 * records two-way dependencies with the glue's parents, detach undoes that, and save writes the
 * child keys that the reading constructor reads back.
 */
package sheet;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.IExpressions;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.IPropertyExpression;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.TextFormat;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.dependencies.ViewDependencyTracker;
import rus.sketchpad.helpers.ObjectStateListenerList;
import rus.sketchpad.view.ColorHolder;
import rus.sketchpad.view.EditableItem;
import sketchpad.model.cache.CacheEntry;
import sketchpad.model.cache.TrackingMode;
import org.apache.commons.collections.iterators.IteratorChain;
import restriction.CommonModelRestrictions;
import app.sketchpad.controller.CanvasTool;
import app.event.ListenerTarget;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@SuppressWarnings("unchecked")
public abstract class AbstractCanvasObject implements ChangeListener, ICanvasObject {

    /**
     * Starts true, so the first validating getter runs recalculate; the dirty check in invalidate
     * then lets notifications fire only once until validate clears it.
     */
    private transient boolean dirty = true;
    /**
     * Guard against reentry: while set, invalidate calls made from inside recalculate are ignored
     * and validate does not recurse.
     */
    private transient boolean validating = false;
    /**
     * Result of the last recalculate; it is false while the object is detached or any glue or
     * expression parent is invalid.
     */
    private transient boolean valid = false;
    private final String name;
    private String comment = "";
    private String tooltip = "";
    private boolean showDefaultTooltip = true;
    private final String typeId;
    private int zOrder;
    protected Visibility visibility = Visibility.VISIBLE;
    private String uid = "";
    private ColorHolder style;
    private EditableItem modelRestriction;
    private final ICanvasObjectFactory factory;
    private final CanvasTool controller;
    /**
     * True between attach and detach; glue linking and dependent notification only happen while it
     * is set.
     */
    protected boolean attached;
    /**
     * setGlue asserts it is non-null and recalculate asserts it is set; the direct constructor
     * leaves it unassigned.
     */
    IGlue glue;
    private IFrame owner;
    private DependencyTracker dependencyTracker = new ViewDependencyTracker (this);
    final ExpressionList expressions = new ExpressionList (this);
    private final ListenerTarget eventSupport = new ListenerTarget (this);
    private ParentList parents = new ParentList (this);
    /**
     * Cache for getName, filled on first use; name is final, so the cached text never goes stale.
     */
    private String localizedName;
    protected final ObjectStateListenerList stateListeners = new ObjectStateListenerList (5);

    private static transient int instanceCount = 0;


    /**
     * Style and restriction are installed only when given, and doing so registers this object as
     * their change listener. The glue is not assigned here, so setGlue must be called before
     * attach, because attachGlue dereferences it.
     */
    protected AbstractCanvasObject (ICanvasObjectFactory factory, String typeId, String name, String uid,
                                    ColorHolder style, EditableItem modelRestriction) {
        this.factory = factory;
        this.name = name;
        this.typeId = typeId;
        this.uid = uid;
        if (style != null) {
            setStyle (style);
        }
        if (modelRestriction != null) {
            setModelRestriction (modelRestriction);
        }
        this.controller = factory.getController (this);
    }

    /**
     * Reads what save writes. The uid default is the field's initial empty string and the z-order
     * default is 0. The controller is obtained before any loading, and the other setters run while
     * still detached, so they do no dependency linking.
     */
    protected AbstractCanvasObject(ICanvasObjectFactory factory, String typeId, String name, NodeReader nodeReader) throws StorageException {
        this.factory = factory;
        this.name = name;
        this.typeId = typeId;
        this.controller = factory.getController (this);

        this.uid = nodeReader.getChild ("uid").getString (uid);
        this.zOrder = nodeReader.getChild ("z-order").getInt (zOrder);
        this.tooltip = nodeReader.getChild ("tooltip").getString ("");
        this.comment = nodeReader.getChild ("comment").getString ("");
        this.showDefaultTooltip = nodeReader.getChild ("show-default-tooltip").getBooleanOr (true);

        // Keeps VISIBLE when the stored node has no visibility.
        visibility = (Visibility) nodeReader.getChild ("visibility").getObjectOr (visibility);
        setStyle ((ColorHolder) nodeReader.getChild ("style").getObject ());
        // save omits a default restriction, so a missing node is replaced by a freshly created
        // default restriction.
        setModelRestriction ((EditableItem) nodeReader.getChild ("model-restriction").getObjectOr (CommonModelRestrictions.getInstance().createDefaultRestriction()));
        // Safe before attach: unlinkGlue and attachGlue both return at once while attached is
        // false, so this only stores the glue and fires a hierarchy change.
        setGlue ((IGlue) nodeReader.getChild ("glue").getObject ());

        expressions.load (nodeReader.getChild ("expressions"));
        eventSupport.load (nodeReader.getChild ("listeners"));

        invalidate ();
    }

    // =========================================
    //    Attaching to Frame
    // =========================================

    public void attach (IFrame owner) {
        // Owner and flag are set first because attachGlue does nothing unless attached is true.
        // Then the glue links its parent dependencies, expressions attach, the controller resets
        // and the object invalidates. A second attach without a detach throws.
        if (!attached) {
            this.owner = owner;
            attached = true;
            attachGlue (glue);
            expressions.attach (this);
            controller.reset ();
            invalidate ();
        } else {
            throw new IllegalStateException ("Already attached to " + getOwner ());
        }
    }

    public void detach () {
        // unlinkGlue runs while attached is still true, because it checks that flag; clearing the
        // flag first would leave the dependency edges in place.
        if (attached) {
            controller.detach ();
            expressions.detach ();
            unlinkGlue ();
            attached = false;
            owner = null;
        } else {
            throw new IllegalStateException ("Already detached");
        }
    }

    public IFrame getOwner () {
        return owner;
    }

    // =========================================
    //    State access
    // =========================================

	public final String getName() {
		if (localizedName == null) {
			localizedName = SketchpadResources.getString(name);
		}
		return localizedName;
	}
    
    public String getComment () {
        validate ();
        return comment;
    }

    public void setComment (String comment) {
        this.comment = comment;
        invalidate ();
    }

    public String getTooltip () {
        validate ();
        return tooltip;
    }

    public void setTooltip (String tooltip) {
        this.tooltip = tooltip;
        invalidate ();
    }

    public boolean isShowDefaultTooltip () {
        validate ();
        return showDefaultTooltip;
    }

    public void setShowDefaultTooltip (boolean showDefaultTooltip) {
        this.showDefaultTooltip = showDefaultTooltip;
        invalidate ();
    }

    public final String getTypeID () {
        return typeId;
    }

    public final String getUid () {
        return uid;
    }

    /**
     * Does nothing when the uid is unchanged. Listeners are told before the change; if that call
     * throws PropertyVetoException, the exception leaves before the assignment, so the old uid
     * stays. Then the uid-change event fires.
     */
    public final void setUid (String uid) throws PropertyVetoException {
        assert uid != null : "uid can't be null";
        if (!this.uid.equals (uid)) {
            stateListeners.fireObjectUidChanging (this, this.uid, uid);
            final String oldUid = this.uid;
            this.uid = uid;
            invalidate (oldUid, uid);
            invalidate ();
        }
    }

    public int getZOrder () {
        return zOrder;
    }

    public final void setZOrder (int zOrder) {
        this.zOrder = zOrder;
        invalidate ();
    }

    // =========================================
    //    Linking
    // =========================================

    public final IGlue getGlue () {
        return glue;
    }

    /**
     * The old glue is unlinked before the swap so that its parent edges are removed from both
     * trackers. When detached, both link steps are skipped.
     */
    public final void setGlue (IGlue glue) {
        assert glue != null : "Glue can't be null!";
        unlinkGlue ();
        this.glue = glue;
        attachGlue (glue);
        invalidateHierarchy ();
    }

    private void unlinkGlue () {
        if (attached && null != glue) {
            final DependencyTracker dt1 = getDependencyTracker ();
            // Each non-null glue parent loses both edges: this tracker's CHILD link to the parent
            // and the parent's PARENT link back to this one.
            for (Iterator j = glue.getParents ().iterator (); j.hasNext ();) {
                final ICanvasObject p = (ICanvasObject) j.next ();
                if (p != null) {
                    final DependencyTracker dt2 = p.getDependencyTracker ();
                    dt1.removeDependency (DependencyType.CHILD, dt2);
                    dt2.removeDependency (DependencyType.PARENT, dt1);
                }
            }
            // The glue is detached only after its dependency edges are gone.
            glue.detach ();
        }
    }

    private void attachGlue (IGlue glue) {
        if (!attached) {
            return;
        }

        // The glue is attached before its parents are read, and each non-null parent gets the two
        // edges that unlinkGlue removes.
        glue.attach (this);
        for (Iterator j = glue.getParents ().iterator (); j.hasNext ();) {
            final ICanvasObject p = (ICanvasObject) j.next ();
            if (p != null) {
                final DependencyTracker dt2 = p.getDependencyTracker ();
                dependencyTracker.addDependency (DependencyType.CHILD, dt2);
                dt2.addDependency (DependencyType.PARENT, dependencyTracker);
            }
        }
    }

    // =========================================
    //    Dependencies
    // =========================================

    public boolean isAttached () {
        return attached;
    }

    /**
     * Only PARENT has entries; any other type gets the shared immutable empty list.
     */
    public Collection getParents (DependencyType type) {
        if (DependencyType.PARENT == type) {
            return collectParentDependencies ();
        }
        return Collections.EMPTY_LIST;
    }

    private Collection collectParentDependencies () {
        // Glue parents come first, then each expression's parents, in order. size is only a
        // capacity hint, because null parents are skipped: 2 glue parents plus one null expression
        // parent allocate 3 slots and return 2 trackers.
        final IteratorChain it = new IteratorChain ();
        int size = 0;
        final List gp = glue.getParents ();
        it.addIterator (gp.iterator ());
        size += gp.size ();
        for (Iterator i = expressions.getExpressions ().iterator (); i.hasNext ();) {
            final List p = ((IPropertyExpression) i.next ()).getParents ();
            it.addIterator (p.iterator ());
            size+= p.size ();
        }
        final List result = new ArrayList (size);
        while(it.hasNext ()) {
            final ICanvasObject p = (ICanvasObject) it.next ();
            if (p != null) {
                result.add (p.getDependencyTracker ());
            }
        }
        return result;
    }

    public DependencyTracker getDependencyTracker () {
        return dependencyTracker;
    }

    /**
     * Only SMART and TSMART reach the transform cache entry. getOwner must be non-null here, so
     * this needs an attached object.
     */
    public void hierarchyInvalidated (DependencyType dependencyType, DependencyTracker dtSource) {
        if (DependencyType.SMART == dependencyType  || DependencyType.TSMART == dependencyType) {
            final CacheEntry dtrec = getOwner().getSheet ().getTransformDictionary ().find (this, TrackingMode.T1);
            if (null != dtrec) {
               dtrec.hierarchyInvalidated (dependencyType, dtSource);
            }
        }
    }


    // =========================================
    //    Linking
    // =========================================

    public boolean doesDependOn (ICanvasObject owner) {
        // True if either the glue or any expression refers to the given object.
        return glue.isDepends (owner) || expressions.isDepends (owner);
    }

    public List getParents () {
        return parents;
    }

    public Class getParentType (int n) {
        return parents.getParentType (n);
    }

    /**
     * With expressions present, both substitutions run, because |= does not short-circuit, so
     * expressions are updated even when the glue already substituted. The result is true if either
     * changed.
     */
    public boolean substitute (ICanvasObject original, ICanvasObject substitution) throws ObjectSubstitutionException {
        if (expressions.isEmpty()) {
            return glue.substitute(original, substitution);
        } else {
            boolean result = glue.substitute (original, substitution);
            result |= expressions.substitute (original, substitution);
            return result;
        }
    }

    public void setParent (int n, ICanvasObject substitution) throws ObjectSubstitutionException {
        // Parent indexes cover glue parents first, then expression parents. With 2 glue parents, n
        // = 3 maps to expression parent 1. With no expressions, every n goes to the glue.
        final int gps = glue.getParents ().size ();
        if (expressions.isEmpty () || n < gps) {
            glue.setParent (n, substitution);
        } else {
            expressions.setParentAt (n - gps,  substitution);
        }
    }

    // =========================================
    //    Movement
    // =========================================

    public boolean isDirectlyMovable () {
        // Only glues implementing IMovableGlue can be dragged directly; move relies on this check.
        return glue instanceof IMovableGlue;
    }

    public Vector2D transferMovement (int nParent, Vector2D delta) {
        return glue.transferMovement (nParent, delta);
    }

    public Vector2D move (Vector2D delta) {
        if (isDirectlyMovable ()) {
            return ((IMovableGlue) glue).move (delta);
        }
        else {
            throw new IllegalStateException ("Object is not DirectlyMovable");
        }
    }

    // =========================================
    //    Validation
    // =========================================

    public final void setVisibility (Visibility visibility) {
        this.visibility = visibility;
        invalidate ();
    }

    public Visibility getVisibility () {
        return visibility;
    }

    /**
     * Validates first, so the answer reflects any pending changes.
     */
    public final boolean isValid () {
        validate ();
        return valid;
    }

    public final void markInvalid () {
        // Clears only the valid flag, without setting dirty or notifying anyone, so it stays false
        // until a later invalidate and validate recompute it.
        valid = false;
    }

    // =========================================
    //    Styles
    // =========================================

    public final ColorHolder getStyle () {
        return style;
    }

    public void setStyle (ColorHolder style) {
        assert style != null : "Style can't be null";
        // Compared by identity; the listener registration moves to the new style, so only the
        // current style triggers stateChanged.
        if (this.style != style) {
            if (this.style != null) {
                this.style.removeChangeListener (this);
            }
            this.style = style;
            this.style.addChangeListener (this);
            invalidate ();
        }
    }

    // =========================================
    //    ModelRestrictions
    // =========================================

    public EditableItem getModelRestriction () {
        validate ();
        return modelRestriction;
    }

    public final void setModelRestriction (EditableItem modelRestriction) {
        assert modelRestriction != null : "ModelRestriction can't be null";
        // Same identity check and listener swap as setStyle, applied to the restriction.
        if (this.modelRestriction != modelRestriction) {
            if (this.modelRestriction != null) {
                this.modelRestriction.removeChangeListener (this);
            }
            this.modelRestriction = modelRestriction;
            this.modelRestriction.addChangeListener (this);
            invalidate ();
        }
    }

    // =========================================
    //    Expressions
    // =========================================

    public IExpressions getExpressions () {
        return expressions;
    }

    // =========================================
    //    Identification
    // =========================================

    public String toString () {
        // If getName gives "Point" and uid is "p1", the result is "Point [p1]".
        if (uid != null) {
            return getName () + " [" + uid + "]";
        } else {
            return getName ();
        }
    }

    /**
     * The format argument is ignored; every format yields the plain toString text.
     */
    public String toString (TextFormat format) {
        return toString ();
    }

    // =========================================
    //    Other
    // =========================================

    public final ICanvasObjectFactory getFactory () {
        return factory;
    }

    public final CanvasTool getController () {
        return controller;
    }

    // =========================================
    //    Notifications
    // =========================================


    public final void addStateChangeListener (IObjectStateListener listener) {
        stateListeners.addListener (listener);
    }

    public final void removeStateChangeListener (IObjectStateListener listener) {
        stateListeners.removeListener (listener);
    }


    /**
     * Each fire helper notifies the typed state listeners and then the scripting event target.
     */
    private void fireInvalidated () {
        stateListeners.fireObjectChanged (this);
        eventSupport.dispatchChange (this);
    }

    private void fireValueChanged (Object oldValue) {
        stateListeners.fireObjectPropertyChanged (this, oldValue);
        eventSupport.dispatchChange (this);
    }

    private void fireHierarchyInvalidated () {
        stateListeners.fireHierarchyChanged (this);
        eventSupport.dispatchChange (this);
    }

    private void firePropertyChanged (String oldPropertyName, String newPropertyName) {
        stateListeners.fireObjectUidChanged (this, oldPropertyName, newPropertyName);
        eventSupport.dispatchChange (this);
    }

    // =========================================
    //    Invalidation/Validation
    // =========================================

    protected final boolean isDirty () {
        return dirty;
    }

    protected final boolean isValidating () {
        return validating;
    }

    public final void invalidate () {
        // Fires once per dirty period: later calls do nothing until validate clears dirty. During
        // validation it is ignored entirely, so recalculate can call setters without feedback.
        // Dependents get SMART notice only while attached.
        if (!isValidating () && !dirty) {
            dirty = true;
            fireInvalidated ();
            if (attached) {
                dependencyTracker.notifyInvalidated (DependencyType.SMART);
            }
        }
    }

    /**
     * Same rules as invalidate(), but listeners receive the previous value.
     */
    public final void invalidate (Object oldValue) {
        if (!isValidating () && !dirty) {
            dirty = true;
            fireValueChanged (oldValue);
            if (attached) {
                dependencyTracker.notifyInvalidated (DependencyType.SMART);
            }
        }
    }

    public final void invalidate (String oldPropertyName, String newPropertyName) {
        // Unlike the two overloads above, this has no dirty check, so it fires on every call
        // outside validation, and it does not notify the dependency tracker.
        if (!isValidating ()) {
            dirty = true;
            firePropertyChanged (oldPropertyName, newPropertyName);
        }
    }

    public final void invalidateHierarchy () {
        // Also skips the dirty check and the tracker notice; it is used after glue or parent edges
        // change.
        if (!isValidating ()) {
            dirty = true;
            fireHierarchyInvalidated ();
        }
    }

    /**
     * Either argument may be null, so the same method handles adding a parent, removing one or
     * swapping one; the hierarchy event fires in every case.
     */
    public void parentReplaced (ICanvasObject oldParent, ICanvasObject newParent) {
        // Remove old dependencies
        if (oldParent != null) {
            final DependencyTracker dt2 = oldParent.getDependencyTracker ();
            dependencyTracker.removeDependency (DependencyType.CHILD, dt2);
            dt2.removeDependency (DependencyType.PARENT, dependencyTracker);
        }
        // Insert new dependencies
        if (newParent != null) {
            final DependencyTracker dt2 = newParent.getDependencyTracker ();
            dependencyTracker.addDependency (DependencyType.CHILD, dt2);
            dt2.addDependency (DependencyType.PARENT, dependencyTracker);
        }
        invalidateHierarchy ();
    }

    /**
     * A method, javax.swing.event.ChangeListener interface
     *
     */
    public void stateChanged (ChangeEvent e) {
        // Change events from the current style and model restriction arrive here.
        invalidate ();
    }

    protected final void validate () {
        // The finally block resets validating even if recalculate throws. dirty is cleared only on
        // success, so a failed recalculation is retried on the next validate.
        if (isDirty () && !isValidating ()) {
              try {
                validating = true;
                recalculate ();
                dirty = false;
            } finally {
                validating = false;
            }
        }
    }

    /**
     * Each early return leaves valid false and skips the later validate steps. Expressions are
     * validated before the glue, and only when all parents are valid.
     */
    protected void recalculate () {
        assert glue != null : "Glue can't be null in recalculate";
        valid = attached;
        if (!valid) {
            return;
        }
        valid = glue.isParentsValid ();
        if (!valid) {
            return;
        }
        if (!expressions.isEmpty ()) {
            valid = expressions.isParentsValid ();
            if (!valid) {
                return;
            }
            expressions.validate ();
        }
        glue.validate ();
    }

    // =========================================
    //    Store support
    // =========================================

    public void save (NodeWriter writer) throws StorageException {
        // Writes the keys the reading constructor reads. model-restriction is written only when it
        // is not the default, because the reader creates a default when the key is absent.
        writer.openChild ("uid").putString (uid);
        writer.openChild ("z-order").putInt (zOrder);
        writer.openChild ("visibility").put (visibility);
        writer.openChild ("style").put (style);
        if (!CommonModelRestrictions.getInstance().isDefaultRestriction(modelRestriction)) {
            writer.openChild ("model-restriction").put (modelRestriction);
        }
        writer.openChild ("glue").put (glue);
        writer.openChild ("tooltip").putString (tooltip);
        writer.openChild ("show-default-tooltip").putBoolean (showDefaultTooltip);
        writer.openChild ("comment").putString (comment);
        expressions.save (writer.openChild ("expressions"));
        eventSupport.save (writer.openChild("listeners"));
    }

    protected void finalize() {
    }

    public final ListenerTarget getEventTarget () {
        return eventSupport;
    }
    
}
