/*
 * Keeps an ordered, duplicate-free list of traced canvas objects that must belong to the given
 * sheet, and exposes it as a read-only view. Every change to the list's contents fires the single
 * shared ChangeEvent to the registered change listeners, once per call, and a call that changes
 * nothing fires none. As a listener on the sheet's root frame, the tracer drops any traced object
 * that is removed from the frame.
 */
package sheet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.IFrameListener;
import rus.sketchpad.global.ITracer;
import rus.sketchpad.helpers.StrongChangeListenerList;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;

/**
 * Simple implementation of object tracer - just hold list of traced objects, and remove them when object are
 * deleted from sheet.
 */
class ObjectTracer implements IFrameListener, ITracer {
    /**
     * Backing list. unmodifiableTraced is a read-only view of it, so all() reflects later changes.
     */
    final private List traced;
    private final List unmodifiableTraced;
    private final StrongChangeListenerList changeListeners;
    private final ChangeEvent changeEvent;
    private final Sheet sheet;

    public ObjectTracer(Sheet sheet) {
        this.changeListeners = new StrongChangeListenerList(5);
        this.changeEvent = new ChangeEvent(this);
        this.traced = new ArrayList();
        this.unmodifiableTraced = Collections.unmodifiableList(traced);
        this.sheet = sheet;
        // Registration is the last step, so every field is already set when frame events start to
        // arrive.
        sheet.getRootFrame().addFrameListener(this);
    }

    public Collection all() {
        return unmodifiableTraced;
    }

    public boolean contains(ICanvasObject obj) {
        if (obj == null)
            throw new NullPointerException("Can't trace null object");
        return traced.contains(obj);
    }

    public boolean add(ICanvasObject obj) {
        if (obj == null)
            throw new NullPointerException("Can't trace null object");
        if (!sheet.contains(obj))
            throw new IllegalArgumentException("Can't trace object not in sheet:" + obj);

        if (!traced.contains(obj)) {
            traced.add(obj);
            changeListeners.fireEvent(changeEvent);
            return true;
        }
        return false;
    }

    /**
     * The whole collection is checked against the sheet before anything is added, so a bad element
     * adds nothing. An object that appears twice in the collection is added once, and a single
     * event covers the whole batch.
     */
    public boolean add(Collection objects) {
        if (!sheet.containsAll(objects))
            throw new IllegalArgumentException("Can't trace objects not in sheet:" + objects);

        boolean changed = false;
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            ICanvasObject obj = (ICanvasObject) iterator.next();
            if (traced.contains(obj))
                continue;

            changed = true;
            traced.add(obj);
        }

        if (changed)
            changeListeners.fireEvent(changeEvent);
        return changed;
    }

    public boolean remove(Collection objects) {
        // Removal also requires every object to be in the sheet. removeAll reports true if at
        // least one object was traced.
        if (!sheet.containsAll(objects))
            throw new IllegalArgumentException("Can't trace objects not in sheet:" + objects);

        boolean changed = traced.removeAll(objects);
        if (changed)
            changeListeners.fireEvent(changeEvent);
        return changed;
    }

    /**
     * Same null and sheet checks as add. An object that is in the sheet but not traced returns
     * false and fires nothing.
     */
    public boolean remove(ICanvasObject obj) {
        if (obj == null)
            throw new NullPointerException("Can't trace null object");
        if (!sheet.contains(obj))
            throw new IllegalArgumentException("Can't un-trace object not in sheet:" + obj);

        boolean changed = traced.remove(obj);
        if (changed)
            changeListeners.fireEvent(changeEvent);
        return changed;
    }

    public boolean clear() {
        // The check is made before clearing, so emptying an already empty tracer fires no event.
        boolean changed = !traced.isEmpty();
        traced.clear();
        if (changed)
            changeListeners.fireEvent(changeEvent);

        return changed;
    }

    public void addChangeListener(ChangeListener l) {
        changeListeners.addListener(l);
    }

    public void removeChangeListener(ChangeListener l) {
        changeListeners.removeListener(l);
    }

    /**
     * Frame listener methods
     */
    public void objectAdded(ICanvasObject object, IFrameObject keep) {
    }

    /**
     * Called when an object leaves the frame. An event fires only if the object was traced.
     */
    public void objectRemoved(ICanvasObject object, IFrameObject keep) {
        if (traced.remove(object))
            changeListeners.fireEvent(changeEvent);
    }

    public void objectUidChanged(ICanvasObject object, IFrameObject ft, String oldUid, String newUid) {
    }

    public void objectChanged(ICanvasObject object, IFrameObject ft) {
    }
}
