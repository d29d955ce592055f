package rus.sketchpad.helpers;

import rus.sketchpad.global.IFrameListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;

/**
 * Keeps strong references, so listeners stay alive until removed explicitly. Matching is by
 * identity, with no pruning.
 */
public final class FrameListenerList {
    private IFrameListener[] listeners;
    private int actualSize;

    public FrameListenerList() {
        this(5);
    }

    public FrameListenerList(int size) {
        if (size <= 0)
            throw new IllegalArgumentException("size should be >0");
        listeners = new IFrameListener[size];
        actualSize = 0;
    }

    /**
     * Fire the objectAdded event
     */
    public void fireObjectAdded(ICanvasObject object, IFrameObject frame) {
        // The array is read live: if a listener is removed during the loop, the next one shifts
        // into its slot, and this pass then skips it.
        for (int i = 0; i < actualSize; i++) {
            //noinspection unchecked
            listeners[i].objectAdded(object, frame);
        }
    }

    /**
     * Fire the objectRemoved event
     */
    public void fireObjectRemoved(ICanvasObject object, IFrameObject frame) {
        for (int i = 0; i < actualSize; i++) {
            //noinspection unchecked
            listeners[i].objectRemoved(object, frame);
        }
    }

    public void fireObjectUidChanged(ICanvasObject object, IFrameObject frame, String oldName, String newName) {
        for (int i = 0; i < actualSize; i++) {
            //noinspection unchecked
            listeners[i].objectUidChanged(object, frame, oldName, newName);
        }
    }

    public void fireObjectChanged(ICanvasObject object, IFrameObject frame) {
        for (int i = 0; i < actualSize; i++) {
            //noinspection unchecked
            listeners[i].objectChanged(object, frame);
        }
    }

    public void addListener(IFrameListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("Listener can't be null!");
        // Identity test, so a listener already present is not added twice.
        for (int i = 0; i < actualSize; i++)
            //noinspection unchecked
            if (listeners[i] == listener)
                return;
        // Grows to twice the needed size, e.g. a full array of 5 becomes 12 on the sixth add.
        ensureCapacity(actualSize + 1);
        listeners[actualSize++] = listener;
    }

    public boolean removeListener(IFrameListener listener) {
        for (int i = 0; i < actualSize; i++) {
            //noinspection unchecked
            if (listeners[i] == listener) {
                removeAt(i);
                return true;
            }
        }
        return false;
    }

    private void removeAt(int index) {
        // E.g. with actualSize 4 and index 1, entries 2 and 3 move down one slot.
        final int shiftFor = actualSize - index - 1;
        if (shiftFor > 0) {
            System.arraycopy(listeners, index + 1, listeners, index, shiftFor);
        }
        listeners[--actualSize] = null; // Let gc do its work 
    }

    private void ensureCapacity(int capacity) {
        if (capacity > listeners.length) {
            IFrameListener[] temp = new IFrameListener[capacity * 2];
            System.arraycopy(listeners, 0, temp, 0, actualSize);
            listeners = temp;
        }
    }
}
