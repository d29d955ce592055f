/*
 * Holds object state listeners by strong reference in a packed array and forwards each kind of
 * canvas-object event to all of them. Listeners are compared by identity and called in the order
 * they were added. Adding a duplicate is logged and ignored. Unlike the weak change-listener list,
 * entries leave only through removeListener.
 */
package rus.sketchpad.helpers;

import java.beans.PropertyVetoException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;

/**
 * Class for storing object state listeners.
 */
public final class ObjectStateListenerList {
    final static private Log log = LogFactory.getLog(ObjectStateListenerList.class);
    /**
     * Slots 0 to actualSize-1 hold listeners, and the rest are null.
     */
    private IObjectStateListener[] listeners;
    private int actualSize;

    public ObjectStateListenerList() {
        this(5);
    }

    public ObjectStateListenerList(int size) {
        if (size <= 0)
            throw new IllegalArgumentException("size should be >0");
        listeners = new IObjectStateListener[size];
        actualSize = 0;
    }

    /**
     * Fire the objectChanged event
     */
    public void fireObjectChanged(ICanvasObject object) {
        // Exceptions from a listener propagate out of this loop, and listeners after it are not
        // called.
        for (int i = 0; i < actualSize; i++)
            listeners[i].objectChanged(object);
    }

    /**
     * Fire the objectChanged event for a property
     */
    public void fireObjectPropertyChanged(ICanvasObject object, Object property) {
        for (int i = 0; i < actualSize; i++)
            listeners[i].objectChanged(object, property);
    }

    /**
     * Fire the objectUidChanged event
     */
    public void fireObjectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        for (int i = 0; i < actualSize; i++)
            listeners[i].objectUidChanged(object, oldUid, newUid);
    }

    /**
     * Fire the objectUidChanging event
     *
     * @throws PropertyVetoException
     */
    public void fireObjectUidChanging(ICanvasObject object, String oldUid, String newUid) throws PropertyVetoException {
        // A PropertyVetoException from any listener stops the loop and reaches the caller, so
        // later listeners never see the pending change.
        for (int i = 0; i < actualSize; i++)
            listeners[i].objectUidChanging(object, oldUid, newUid);
    }

    /**
     * Fire the hierarchyChanged event
     */
    public void fireHierarchyChanged(ICanvasObject object) {
        for (int i = 0; i < actualSize; i++)
            listeners[i].hierarchyChanged(object);
    }

    /**
     * Rejects null and appends the listener only if that exact instance is not already present.
     */
    public void addListener(IObjectStateListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("Listener can't be null!");
        for (int i = 0; i < actualSize; i++)
            if (listeners[i] == listener) {
                // A duplicate leaves the list unchanged; the warning is its only trace.
                log.warn("dublicate listener:" + listener);
                return;
            }
        ensureCapacity(actualSize + 1);
        listeners[actualSize++] = listener;
    }

    /**
     * Returns true when an entry identical to the listener was found and removed. Only the first
     * match is removed, which is enough because duplicates are never stored.
     */
    public boolean removeListener(IObjectStateListener listener) {
        for (int i = 0; i < actualSize; i++) {
            if (listeners[i] == listener) {
                removeAt(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the gap by shifting later listeners down one slot, which keeps the order in which the
     * remaining listeners are called.
     */
    private void removeAt(int index) {
        final int shiftFor = actualSize - index - 1;
        if (shiftFor > 0) {
            System.arraycopy(listeners, index + 1, listeners, index, shiftFor);
        }
        listeners[--actualSize] = null; // Let gc do its work 
    }

    /**
     * Grows to twice the requested capacity, so a sixth listener on the default 5 slots allocates
     * 12.
     */
    private void ensureCapacity(int capacity) {
        if (capacity > listeners.length) {
            IObjectStateListener[] temp = new IObjectStateListener[capacity * 2];
            System.arraycopy(listeners, 0, temp, 0, actualSize);
            listeners = temp;
        }
    }

    /**
     * Lists each listener's string form on its own line, or returns "<empty>" when there are none.
     */
    @Override
    public String toString() {
        if (actualSize > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < actualSize; i++)
                sb.append(listeners[i]).append('\n');
            return sb.toString();
        } else {
            return "<empty>";
        }
    }


}
