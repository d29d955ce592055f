package app.sketchpad.space;

import sheet.AbstractCanvasObject;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.IFrameListener;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.helpers.FrameListenerList;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.TransformationListenerList;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.ModelException;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;
import rus.sketchpad.model.impl.decorative.components.DefaultSelectionBorder;
import rus.sketchpad.model.impl.decorative.components.SelectionBorder;
import rus.sketchpad.model.impl.decorative.components.SizedComponent;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.NestedSpaceTransformer;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.SpaceListener;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.FrameStyle;

import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptingContext;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * Frame - special canvas object that allows add objects to canvas and move this objects relative to sheet.
 */
@Named(name = "/rus/sketchpad/model/impl/decorative/components/frames/FrameObject.xml")
public class FrameObject extends AbstractCanvasObject implements IFrameObject {
    private static final Log log = LogFactory.getLog(FrameObject.class);

    /** Title of the frame. */
    private String title = "";
    /** List of objects. */
    private final List objects = new ArrayList(50);
    /** List of owned frames. */
    private final List frames = new ArrayList();
    /** Set of contained objects. */
    final Set objectSet = new HashSet(50);
    /** Objects, not modifiable. */
    private final transient List publicObjects = Collections.unmodifiableList(objects);
    /** frames, not modifiable. */
    private final transient List publicFrames = Collections.unmodifiableList(frames);
    /** Map of map<String, CanvasObject> */
    final Map objectsByUid = new HashMap(70);
    /** Scripting context here. */
    private final ScriptingContext scriptingContext;

    /** Space. */
    private final NestedSpaceTransformer space;
    /**
     * These four flags default to true and keep that value when stored data lacks the matching
     * child (see the reading constructor).
     */
    private boolean scrollable = true;
    private boolean mayChangeScaleX = true;
    private boolean mayChangeScaleY = true;
    private boolean lockScales = true;
    private final transient SelectionBorder border = new DefaultSelectionBorder();

    /**
     * Set only by recalculate; read it through getLocation, which validates first.
     */
    private transient Vector2D location; //recalculated.
    private final transient SizedComponent cache = new FrameSizeAdapter(this);
    
    /**
     * Non-null only for a root frame attached straight to a sheet; nested frames reach the sheet
     * through their owner.
     */
    private ISheet sheet;
    final FrameListenerList frameListeners = new FrameListenerList(7);
    final TransformationListenerList spaceListeners = new TransformationListenerList(5);
    
    /** State listener for objects inside frame. */
    private final IObjectStateListener stateListener;
    /** Frame listener for child frames. */
    private final IFrameListener childFrameListener;
    /** Dummy listener for pass to parent frame. */
    private final IFrameListener parentFrameListener;
    private final SpaceListener spaceListener;
    
    /**
     * Constructor for frames embedded to sheet.
     *
     * @param factory the factory
     * @param type the type
     * @param title the title
     * @param transform the transform
     * @param parentSpace the parent space
     * @param parentScripting the parent scripting context
     * @param style the style
     * @param template the template
     */
    public FrameObject(FrameComponentLoader factory, String type, String title, Rectangle2D transform,
                       Space parentSpace, ScriptingContext parentScripting, FrameStyle style,
                       EditableItem template) {
        this(factory, "frame", "Frame", type, title, transform, parentSpace, parentScripting, style, template);
    }

    /**
     * Constructor for subclasses.
     *
     * @param factory the factory
     * @param key the key
     * @param name the name
     * @param type the type
     * @param title the title
     * @param transform the transform
     * @param parentSpace the parent space
     * @param parentScripting the parent scripting context
     * @param style the style
     * @param template the template
     */
    protected FrameObject(FrameComponentLoader factory, String key, String name, String type, String title, Rectangle2D transform,
                       Space parentSpace, ScriptingContext parentScripting,
                       FrameStyle style, EditableItem template) {
        super(factory, key, name, type, style, template);
        stateListener = new FrameStateListener(this);
        childFrameListener = new FrameObjectListener(this);
        parentFrameListener = new FrameNoOpListener(this);
        spaceListener = new SpaceChangeListener(this);
        this.title = title;
        // The frame's space is nested in the parent space, with the transform's centre as origin
        // and scale 1.0. Example: transform (0, 0, 200, 100) gives origin (100, 50).
        space = (NestedSpaceTransformer)parentSpace.withFrame(transform,
                new Vector2D(transform.getCenterX(), transform.getCenterY()), 1.0);
        // Uses the parent's root context, renamed and scoped to this frame with an empty script.
        scriptingContext = parentScripting.getRootContext();
        scriptingContext.setName("frame");
        scriptingContext.setScopeObject(this);
        scriptingContext.setScriptSource(ScriptSource.EMPTY_JAVASCRIPT);        
    }

    /**
     * Constructor for unmarshalling.
     *
     * @param f the factory
     * @param r the reader
     * @throws StorageException if storage is corrupted or have invalid format.
     */
    public FrameObject(FrameComponentLoader f, NodeReader r) throws StorageException {
        this(f, "frame", "Frame", r);
    }

    /**
     * Constructor for unmarshalling in subclasses.
     *
     * @param factory the factory
     * @param key the key
     * @param name the name
     * @param reader the reader
     * @throws StorageException if storage is corrupted or have invalid format.
     */
    protected FrameObject(FrameComponentLoader factory, String key, String name, NodeReader reader) throws StorageException {
        super(factory, key, name, reader);
        stateListener = new FrameStateListener(this);
        childFrameListener = new FrameObjectListener(this);
        parentFrameListener = new FrameNoOpListener(this);
        spaceListener = new SpaceChangeListener(this);
        // A missing title falls back to the localized "Frame" string.
        title = reader.getChild("title").getString(SketchpadResources.getString("Frame"));
        space = (NestedSpaceTransformer)reader.getChild("space").getObject();
        scriptingContext = ((ScriptingContext)reader.getValue("scripting-context")).getRootContext();
        // Puts the root context back into the reader under the same key.
        reader.set("scripting-context", scriptingContext);
        scriptingContext.setName("frame");
        scriptingContext.setScopeObject(this);
        scriptingContext.setScriptSource(ScriptSource.EMPTY_JAVASCRIPT);
        // Only the plain list is filled here; frames, objectSet and objectsByUid are built from it
        // later in attach.
        addObjects((List)reader.getChild("objects").getObject());
        // getBooleanOr keeps the field's current default when the child holds no value.
        scrollable = reader.getChild("scrollable").getBooleanOr(scrollable);
        mayChangeScaleX = reader.getChild("may-change-scale-x").getBooleanOr(mayChangeScaleX);
        mayChangeScaleY = reader.getChild("may-change-scale-y").getBooleanOr(mayChangeScaleY);
        lockScales = reader.getChild("lock-scales").getBooleanOr(lockScales);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        invalidate();
    }

    public boolean isLockScales() {
        return lockScales;
    }

    public void setLockScales(boolean lockScaleRatio) {
        this.lockScales = lockScaleRatio;
        invalidate();
    }

    public boolean isMayChangeScaleY() {
        return mayChangeScaleY;
    }

    public void setMayChangeScaleY(boolean mayChangeScaleY) {
        this.mayChangeScaleY = mayChangeScaleY;
        invalidate();
    }

    public boolean isMayChangeScaleX() {
        return mayChangeScaleX;
    }

    public void setMayChangeScaleX(boolean mayChangeScaleX) {
        this.mayChangeScaleX = mayChangeScaleX;
    }

    public SelectionBorder getBorder() {
        validate();
        return border;
    }

    /**
     * Root frames hold the sheet themselves; nested frames ask their owner, recursively up to the
     * root.
     */
    public ISheet getSheet() {
        if (sheet != null)
            return sheet;
        return getOwner().getSheet();
    }

    public void attach(ISheet sheet) {
        this.sheet = sheet;
    }
    
    /**
     * Attach component.
     *
     * @param frame - owner frame.
     * @throws IllegalStateException if this frame is attached to a sheet
     * and can't be reattached
     */
    @Override
    public void attach(IFrame frame) {
        // A root frame attached to a sheet may not get an owner frame; attaching it with null is
        // still allowed.
        if (sheet != null && frame != null)
            throw new IllegalStateException("Frame attached to sheet is a root frame and can't be reattached");
        // A second attach while already attached does nothing.
        if (!attached) {
            super.attach(frame);
            if (frame != null) {
                frame.addFrameListener(parentFrameListener);
                space.setParent(frame.getSpace());
            }
            space.addListener(spaceListener);
            
            // Builds the indexes from the objects list, which the reading constructor filled
            // without them. Each uid is checked against the whole tree from the root before it is
            // indexed.
            for (Iterator it = objects.iterator(); it.hasNext();) {
                ICanvasObject obj = (ICanvasObject)it.next();
                if (isUidTakenInRoot(obj.getUid())) {
                    throw new IllegalArgumentException("Can't add object with dublicate uid:'" +
                            obj.getUid() + "'");
                }
                if (obj instanceof IFrameObject) {
                    frames.add(obj);
                    ((IFrameObject)obj).addFrameListener(childFrameListener);
                }
                objectSet.add(obj);
                objectsByUid.put(obj.getUid(), obj);
                obj.addStateChangeListener(stateListener);
                obj.attach(this);
                frameListeners.fireObjectAdded(obj, this);
            }
        }
    }

    /**
     * Detach the component.
     */
    @Override
    public void detach() {
        // The owner listener and space are released only when there is an owner. A sheet-attached
        // root keeps its objects attached; the sheet link is dropped in either case.
        if (attached) {
            super.detach();
            if (getOwner() != null) {
                getOwner().removeFrameListener(parentFrameListener);
                space.detach();
                space.removeListener(spaceListener);
            }
            if (sheet == null) {
                //detach objects, only if sheet is null, else keep alive.
                for (Iterator it = objects.iterator(); it.hasNext();) {
                    ICanvasObject object = (ICanvasObject)it.next();
                    object.detach();
                }
            }
            sheet = null;
        }
    }

    /**
     * Dump dependency tracking data of all objects.
     */
    public void dumpDependencies()
    {
        for (Iterator it = objects.iterator(); it.hasNext();) {
            ICanvasObject object = (ICanvasObject)it.next();
            object.getDependencyTracker().dumpDependencies();
        }
    }

    /**
     * Getter for the frame's space.
     *
     * @return space of the frame.
     */
    public Space getSpace() {
        validate();
        return space;
    }

    /**
     * Get leftbottom edge of scaled and transformed frame in sheet coordinates.
     * @return location of frame in the sheet.
     */
    public Vector2D getLocation() {
        validate();
        return location;
    }

    /**
     * Move the frame so that its location becomes the given point.
     *
     * @param origin new location.
     */
    public void setLocation(Vector2D origin) {
        validate();
        // getFrameBounds returns a copy, so shifting it leaves the space unchanged until update.
        // Bounds and parent origin move by the same delta. Example: location (10, 50), target (15,
        // 40) gives dx = 5, dy = -10.
        Rectangle2D frameBounds = getFrameBounds();
        double dx = origin.x - location.x;
        double dy = origin.y - location.y;
        GeometryUtils.translateRectangle(frameBounds, dx, dy);
        space.update(frameBounds, space.getParentOrigin().translate(dx, dy));
        // Marks location stale; the next getter recomputes it through recalculate.
        invalidate();
    }

    /**
     * Setter for frame bounds in parent coordinates.
     */
    public void setFrameBounds(Rectangle2D bounds) {
        space.update(bounds, space.getParentOrigin());
    }

    /**
     * Getter for frame bounds in parent coordinates.
     *
     * @return clone of the bounds.
     */
    public Rectangle2D getFrameBounds() {
        // The clone lets callers such as setLocation change the rectangle freely.
        return (Rectangle2D)space.getParentFrame().clone();
    }


    /**
     *
     * @param text the title
     */
    public void setTitle(String text) {
        // An equal title causes no invalidation.
        assert text != null : "Text can't be null!";
        if (!text.equals(title)) {
            this.title = text;
            invalidate();
        }
    }


    /**
     * Getter for property title.
     *
     * @return title.
     */
    public String getTitle() {
        validate();
        return title;
    }

    @Override
    protected void recalculate() {
        log.debug("recalculate:" + this);
        super.recalculate();
        java.awt.geom.Rectangle2D frame = space.getParentFrame();
        // location is the parent frame's (x, maxY), while the border is laid out from the frame in
        // local coordinates, converted to a view point.
        location = new Vector2D(frame.getX(), frame.getMaxY());        
        updateBorder();
    }
    
    final void updateBorder() {
        java.awt.geom.Rectangle2D frame = space.getFrame();
        Vector2D origin = new Vector2D(frame.getX(), frame.getMaxY());
        border.invalidate();
        border.layout(cache, space.vectorToPoint(origin));
    }

    /**
     * Save the frame state.
     */
    @Override
    public void save(NodeWriter w) throws StorageException {
        super.save(w);
        w.openChild("title").putString(title);
        w.openChild("space").put(space);
        // Objects are written in the reverse of sortChildToParent's order; reading restores the
        // list as written, and attach processes it in that order.
        java.util.List list = ModelHelpers.sortChildToParent(objects, objects, true);
        java.util.Collections.reverse(list);
        w.openChild("objects").put(list);
        w.openChild("scrollable").putBoolean(scrollable);
        w.openChild("may-change-scale-x").putBoolean(mayChangeScaleX);
        w.openChild("may-change-scale-y").putBoolean(mayChangeScaleY);
        w.openChild("lock-scales").putBoolean(lockScales);
    }

    /**
     * Return frame under given point.
     * @param point point on canvas
     * @return frame or null
     */
    public IFrame getFrame(Point point)
    {
        // Child frames are searched first, so the innermost frame under the point wins; among
        // overlapping siblings the earlier one in the list wins.
        for (Iterator it = frames.iterator(); it.hasNext();) {
            IFrameObject object = (IFrameObject)it.next();
            IFrame frame = object.getFrame(point);
            if (frame != null)
                return frame;
        }
        if (contains(point))
            return this;
        return null;
    }

    /**
     * Return true if component contains given point.
     * @return inside true
     */
    private boolean contains(Point point) {
        Vector2D local = space.pointToVector(point);
        // A frame whose style does not clip bounds accepts every point, so it claims any point its
        // child frames did not.
        if (!((FrameStyle)getStyle()).isClipBounds() || space.getFrame().contains(local.x, local.y))
            return true;
        return false;
    }

    /**
     * Return true if frame contains object.
     * @param object
     * @return true if object is inside this frame
     */
    public boolean contains(ICanvasObject object, boolean deep) {
        if (!deep)
            return objectSet.contains(object);
        if (objectSet.contains(object))
            return true;
        for (Iterator it = frames.iterator(); it.hasNext();)
            if (((IFrameObject)it.next()).contains(object, true))
                return true;
        return false;
    }

    /**
     * Looks in this frame and all frames below it, never in ancestors.
     */
    public boolean isUidOccuped(String uid) {
        return getObjectByUid(uid) != null;
    }
    
    /**
     * Uids must be unique across the whole tree, so the check starts at the topmost owner.
     */
    final boolean isUidTakenInRoot(String uid) {
        return getRootFrame().isUidOccuped(uid);
    }
    
    private IFrame getRootFrame() {
        IFrame top = this;
        while (top.getOwner() != null) {
            top = top.getOwner();
        }
        return top;
    }
    
    /**
     * Return pointer to object by uid
     */
    public ICanvasObject getObjectByUid(String uid) {
        // Direct objects first, then a depth-first search through child frames in list order; null
        // if nothing matches.
        ICanvasObject object = (ICanvasObject)objectsByUid.get(uid);
        if (object != null)
            return object;
        for (Iterator it = frames.iterator(); it.hasNext();) {
            IFrameObject frame = (IFrameObject)it.next();
            object = frame.getObjectByUid(uid);
            if (object != null)
                return object;
        }
        return null;
    }
    
    final ICanvasObject getRootObjectByUid(String uid) {
        return getRootFrame().getObjectByUid(uid);
    }
    
    /**
     * Return list of objects.
     * @return unmodifiable objects list
     */
    public List getObjects() {
        // Read-only views of the live lists; they show later adds and removes.
        return publicObjects;
    }

    /**
     * Return list of frames.
     * @return frames list or empty list
     */
    public List getFrames() {
        return publicFrames;
    }
    
    /**
     * Add object to this frame.
     */
    public void addObject(ICanvasObject object) throws ModelException {
        // Adding an object already here does nothing. Glue parents only need to be owned by some
        // frame; null parents are skipped.
        if (objectSet.contains(object))
            return;
        if (isUidTakenInRoot(object.getUid())) {
            throw new IllegalArgumentException("Can't add object with dublicate uid:'" + (object.getUid()) + "'");
        }
        for (Iterator it = object.getGlue().getParents().iterator(); it.hasNext();) {
            ICanvasObject parent = (ICanvasObject)it.next();
            if (parent != null && parent.getOwner() == null) {
                throw new ModelException(
                        "Object " + parent + " is parent of " + object + " and should be added first");
            }
        }
        // Indexes are filled before attach, and listeners hear of the object only after it is
        // attached.
        if (object instanceof IFrameObject) {
            frames.add(object);
            ((IFrameObject)object).addFrameListener(childFrameListener);
        }
        objects.add(object);
        objectSet.add(object);
        objectsByUid.put(object.getUid(), object);
        object.addStateChangeListener(stateListener);
        object.attach(this);
        frameListeners.fireObjectAdded(object, this);
    }

    /**
     * Remove object from this frame.
     */
    public void removeObject(ICanvasObject object) throws ModelException {
        // Removing an object not here does nothing. Removal is refused while any object in this
        // frame depends on it, or while a child frame being removed still holds objects or frames.
        if (!objectSet.contains(object))
            return;
        for (Iterator it = objects.iterator(); it.hasNext();) {
            ICanvasObject component = (ICanvasObject)it.next();
            if (component.doesDependOn(object)) {
                throw new ModelException("Object " + component + " is depends on " + object + " and should be removed first");
            }
        }
        if (frames.contains(object)) {
            IFrameObject frame = (IFrameObject)object;
            if (!frame.getObjects().isEmpty() || !frame.getFrames().isEmpty())
                throw new ModelException("Object " + object + " non-empty frame, children should be removed first!");
            frame.removeFrameListener(childFrameListener);
            frames.remove(frame);
        }
        objects.remove(object);
        objectSet.remove(object);
        objectsByUid.remove(object.getUid());
        // Unhooked before detach; the removal event fires only after the object is fully taken
        // out.
        object.removeStateChangeListener(stateListener);
        object.detach();
        frameListeners.fireObjectRemoved(object, this);
    }
    
    /**
     * Add child frame to this frame.
     */
    public void addFrame(IFrameObject object) {
        // Stricter than addObject: every glue parent must be a direct member of this frame, not
        // just owned somewhere.
        if (objectSet.contains(object))
            return;
        if (isUidTakenInRoot(object.getUid())) {
            throw new IllegalArgumentException("Can't add frame with dublicate uid:'" +
                    (object.getUid()) + "'");
        }
        for (Iterator it = object.getGlue().getParents().iterator(); it.hasNext();) {
            ICanvasObject parent = (ICanvasObject)it.next();
            if (!objectSet.contains(parent)) {
                throw new ModelException(
                        "Object " + parent + " is parent of " + object + " and should be added (to this frame) first");
            }
        }
        frames.add(object);
        object.addFrameListener(childFrameListener);
        objects.add(object);
        objectSet.add(object);
        objectsByUid.put(object.getUid(), object);
        object.addStateChangeListener(stateListener);
        object.attach(this);
        frameListeners.fireObjectAdded(object, this);
    }
    
    /**
     * Remove child frame from this frame.
     */
    public void removeFrame(IFrameObject object) {
        // Same rules and order as removeObject, applied to a frame.
        if (!objectSet.contains(object))
            return;
        for (Iterator it = objects.iterator(); it.hasNext();) {
            ICanvasObject component = (ICanvasObject)it.next();
            if (component.doesDependOn(object)) {
                throw new ModelException("Object " + component + " is depends on " + object + " and should be removed first");
            }
        }
        if (!object.getObjects().isEmpty() || !object.getFrames().isEmpty())
            throw new ModelException("Object " + object + " is non-empty frame, children should be removed first!");
        object.removeFrameListener(childFrameListener);
        frames.remove(object);
        objects.remove(object);
        objectSet.remove(object);
        objectsByUid.remove(object.getUid());
        object.removeStateChangeListener(stateListener);
        object.detach();
        frameListeners.fireObjectRemoved(object, this);
    }

    /**
     * Add objects to frame
     * Used only in constructor from xml format.
     * @param list the objects
     */
    private void addObjects(List list) {
        //init data structure
        objects.addAll(list);
    }

    /**
     * Get scripting context
     * @return context
     */
    public ScriptingContext getScriptingContext() {
        return scriptingContext;
    }

    /**
     * Compute component location and set it to component.
     * @param component at canvas
     */
    public void positionComponent(EditorView view, BaseTextComponent component) {
        // All components share NULL_KEY. The first one seeds the list and the origin; later ones
        // stack below the most recent valid one.
        Vector2D origin;
        List list;
        if (!componentsByKey.containsKey(NULL_KEY)) {
            origin = computeFirstOrigin(view, component);
            list = new LinkedList();
            componentsByKey.put(NULL_KEY, list);
            componentCount++;
        } else {
            list = (List)componentsByKey.get(NULL_KEY);
            BaseTextComponent prev = findValidComponent(list);
            if (null != prev) {
                origin = computeNextOrigin(prev, component);
            } else {
                // With no live, valid component left, the new one reuses the last origin handed
                // out.
                origin = (Vector2D)originsByKey.get(NULL_KEY);
            }
        }
        addComponentRef(list, component);
        component.setOrigin(origin);
        originsByKey.put(NULL_KEY, origin);
    }

    /**
     * Compute location for first component - northeast corner.
     * @param view current view of canvas
     * @param component
     * @return new location
     */
    private Vector2D computeFirstOrigin(EditorView view, BaseTextComponent component) {
        ComponentStyle style = (ComponentStyle)component.getStyle();
        java.awt.geom.Rectangle2D rect = space.toViewRect(space.getFrame());
        java.awt.geom.Rectangle2D intersection = GeometryUtils.intersectRectangles(rect, view.getVisibleRectangle());
        // componentCount is 0 on the only call, because it is incremented afterwards and the
        // NULL_KEY list is never removed. Example: intersection x = 200, width = 600, y = 30 gives
        // view point (200 + 600 - 160 + 7, 37) = (647, 37).
        return space.toVector((int)intersection.getX() + (int)intersection.getWidth() -
                (componentCount + 1) * 160 + 7,
                (int)intersection.getY() + 7);
    }

    /**
     * Compute location for next component - below previous for fixed value.
     * @param prev previous component
     * @param component new component
     * @return new location
     */
    private Vector2D computeNextOrigin(BaseTextComponent prev, BaseTextComponent component) {
        ComponentStyle prevStyle = (ComponentStyle)prev.getStyle();
        ComponentStyle style = (ComponentStyle)component.getStyle();
        SelectionBorder border = component.getComponentBorder();
        // Padding is the border's height beyond its inner rectangle, converted to a local length.
        double padding = space.toLocalLength(
                border.getFullBorder().getBounds2D().getHeight() - border.getInnerRectangle().getHeight());
        java.awt.geom.Rectangle2D frame = space.getFrame();

        // If the previous and new heights would reach the frame's bottom, the origin resets to
        // ZERO. Example: previous y = 100 and both heights 20; with minY 60, 100 - 20 - 20 = 60,
        // so ZERO; with minY 50 the new y is 100 - 20 - padding.
        if (prev.getOrigin().y - space.toLocalLength(prevStyle.getHeight()) -
                space.toLocalLength(style.getHeight()) <= frame.getMinY()) {
            return Vector2D.ZERO;
        }
        return new Vector2D(prev.getOrigin().x, prev.getOrigin().y - space.toLocalLength(prevStyle.getHeight()) - padding);
    }

    /**
     * Add ref
     * @param list of refs
     * @param component
     */
    private void addComponentRef(List list, BaseTextComponent component) {
        // Newest first, held weakly so this list does not keep components reachable.
        list.add(0, new WeakReference(component));
    }

    /**
     * Find valid component in list of refs. If invalid - it be removed from list.
     * @param list of component references
     * @return valid component or null if none
     */
    private BaseTextComponent findValidComponent(List list) {
        // Walks from the newest entry; cleared or invalid references before the first valid one
        // are dropped, while entries after it stay.
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            BaseTextComponent component = (BaseTextComponent)((WeakReference)iterator.next()).get();
            if (component != null && component.isValid())
                return component;
            else
                iterator.remove();
        }
        return null;
    }

    /**
     * Add a frame listener.
     */
    public void addFrameListener(IFrameListener listener) {
        frameListeners.addListener(listener);
    }

    /**
     * Remove a frame listener.
     */
    public void removeFrameListener(IFrameListener listener) {
        frameListeners.removeListener(listener);
    }
    
    /**
     * Add a space listener.
     * 
     * @param listener
     *            the listener
     */
    public void addSpaceListener(SpaceListener listener) {
        spaceListeners.addListener(listener);
    }

    /**
     * Remove a space listener.
     * 
     * @param listener
     *            the listener
     */
    public void removeSpaceListener(SpaceListener listener) {
        spaceListeners.removeListener(listener);
    }

    /** Map [{key} -> {list<component>} ]. */
    private final Map componentsByKey = new HashMap();
    /** Map [{key} -> {origin} ]. */
    private final Map originsByKey = new HashMap();
    /** Component count. */
    private int componentCount = 0;
    /** Null key for single location. */
    private static final Object NULL_KEY = new Object();
}
