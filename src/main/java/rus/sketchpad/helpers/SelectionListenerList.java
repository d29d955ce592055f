/*
 * Holds selection listeners in an array with no duplicates and tells each of them, in the order
 * added, when a canvas object is selected or unselected. Slots below actualSize are live and the
 * rest stay null. addListener checks identity before appending and grows the array through
 * ensureCapacity. removeListener finds the listener by identity and closes the gap through remove,
 * so order is kept.
 */
package rus.sketchpad.helpers;

import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.model.ICanvasObject;

public final class SelectionListenerList
{
    private IDetailedSelectionListener[] listeners;
    private int actualSize;

    public SelectionListenerList() {
        this(5);
    }

    /**
     * size is only the starting capacity, and the array grows past it as listeners are added.
     */
    public SelectionListenerList(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size should be >0");
        }
        listeners = new IDetailedSelectionListener[size];
        actualSize = 0;
    }

    public void notifySelected(ICanvasObject canvasObject) {
        for (int i = 0; i < actualSize; i++) {
            listeners[i].objectSelected(canvasObject);
        }
    }

    public void notifyUnselected(ICanvasObject canvasObject) {
            for (int i = 0; i < actualSize; i++) {
                listeners[i].objectUnselected(canvasObject);
            }
        }

    public void addListener(IDetailedSelectionListener l)
    {
        if (l == null) {
            throw new IllegalArgumentException("Listener can't be null!");
        }
        // A listener that is already registered is ignored, so it is never notified twice.
        for (int i = 0; i < actualSize; i++) {
            if (listeners[i] == l) {
                return;
            }
        }
        ensureCapacity(actualSize + 1);
        listeners[actualSize++] = l;
    }

    public boolean removeListener(IDetailedSelectionListener l)
    {
        for (int i = 0; i < actualSize; i++) {
            if (listeners[i] == l) {
                remove(i);
                return true;
            }
        }
        return false;
    }

    private void remove(int index) {
        // For example, removing index 1 of 4 live entries shifts the 2 entries after it down by
        // one, then nulls the old last slot.
        int numMoved = actualSize - index - 1;
        if (numMoved > 0) {
            System.arraycopy(listeners, index + 1, listeners, index, numMoved);
        }
        listeners[--actualSize] = null; // Let gc do its work
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity > listeners.length) {
            // Doubling the required size means most later adds do not need to copy the array.
            IDetailedSelectionListener[] newListeners =
                new IDetailedSelectionListener[minCapacity * 2];
            System.arraycopy(listeners, 0, newListeners, 0, actualSize);
            listeners = newListeners;
        }
    }
}
