/*
 * Keeps change listeners through weak references, so the list itself does not keep a listener
 * alive. Entries whose referent has been garbage collected are dropped lazily, whenever firing,
 * adding or removing walks over them. Listeners are compared by identity, and a listener already
 * present is not added again. Storage is a packed array, in which slots 0 to actualSize-1 are in
 * use and the rest are null.
 */
package rus.sketchpad.helpers;

import java.lang.ref.WeakReference;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class for storing WeakReferences to listeners.
 */
public final class ChangeListenerList {
    /**
     * Slots at or beyond actualSize are always null.
     */
    private WeakReference[] listeners;
    private int actualSize;

    public ChangeListenerList() {
        this(5);
    }

    public ChangeListenerList(int size) {
        if (size <= 0)
            throw new IllegalArgumentException("size should be >0");
        listeners = new WeakReference[size];
        actualSize = 0;
    }

    /**
     * Fire the stateChanged event, dropping collected listeners
     */
    public void fireStateChanged(ChangeEvent evt) {
        // Listeners are notified in the order they were added, and cleared entries are removed as
        // the loop meets them.
        for (int i = 0; i < actualSize; i++) {
            //noinspection unchecked
            ChangeListener listener = (ChangeListener) listeners[i].get();
            if (listener != null) {
                listener.stateChanged(evt);
            } else {
                removeAt(i);
                // removeAt shifts the next entry into slot i, so the index is stepped back to
                // examine that slot too.
                --i;
            }
        }
    }

    /**
     * Rejects null. Re-adding a listener that is still present returns silently, and cleared
     * entries met during the scan are pruned first.
     */
    public void addListener(ChangeListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("Listener can't be null!");
        for (int i = 0; i < actualSize; i++) {
            //noinspection unchecked
            ChangeListener nextListener = (ChangeListener) listeners[i].get();
            if (nextListener == listener) {
                return;
            }
            if (nextListener == null) {
                removeAt(i);
                --i;
            }
        }
        // The scan above found no match, so the listener is appended at the end.
        ensureCapacity(actualSize + 1);
        listeners[actualSize++] = new WeakReference(listener);
    }

    /**
     * Returns true when an entry identical to the argument was removed. Cleared entries before it
     * are pruned along the way; a null argument matches the first cleared entry found.
     */
    public boolean removeListener(ChangeListener listener) {
        for (int i = 0; i < actualSize; i++) {
            //noinspection unchecked
            ChangeListener nextListener = (ChangeListener) listeners[i].get();
            if (nextListener == listener) {
                removeAt(i);
                return true;
            } else if (nextListener == null) {
                removeAt(i);
                --i;
            }
        }
        return false;
    }

    /**
     * Closes the gap left by the removed entry; for example, removing index 1 of 4 copies entries
     * 2 and 3 down to 1 and 2.
     */
    private void removeAt(int index) {
        final int shiftFor = actualSize - index - 1;
        if (shiftFor > 0) {
            System.arraycopy(listeners, index + 1, listeners, index, shiftFor);
        }
        // Nulling the vacated last slot keeps the unused part of the array all null.
        listeners[--actualSize] = null; // Let gc do its work 
    }

    /**
     * Grows to twice the requested capacity, so adding a sixth listener to a 5-slot array
     * allocates 12 slots.
     */
    private void ensureCapacity(int capacity) {
        if (capacity > listeners.length) {
            WeakReference[] temp = new WeakReference[capacity * 2];
            System.arraycopy(listeners, 0, temp, 0, actualSize);
            listeners = temp;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WeakCLList(").append(actualSize).append(")");

        return sb.toString();
    }
}
