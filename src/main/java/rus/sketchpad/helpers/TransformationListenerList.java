/*
 * Keeps an ordered list of SpaceListener objects with no duplicates and notifies each one, in the
 * order they were added, when the space moves, resizes or changes its transformation. addListener
 * and removeListener change the array in place: it grows when full and closes the gap on removal,
 * so slots 0 to actualSize-1 always hold the registered listeners.
 */
package rus.sketchpad.helpers;

import rus.sketchpad.view.SpaceListener;

public final class TransformationListenerList {
    /**
     * Only the first actualSize slots are in use; the rest are null or spare capacity.
     */
    private SpaceListener[] listeners;
    private int actualSize;

    public TransformationListenerList(int size) {
        // The initial capacity must be at least one, otherwise IllegalArgumentException is thrown.
        if (size <= 0)
            throw new IllegalArgumentException("size should be >0");
        listeners = new SpaceListener[size];
        actualSize = 0;
    }

    public void fireSpaceMoved() {
        for (int i = 0; i < actualSize; i++) {
            listeners[i].spaceMoved();
        }
    }

    public void fireSpaceResized() {
        for (int i = 0; i < actualSize; i++) {
            listeners[i].spaceResized();
        }
    }

    public void fireTransformationChanged() {
        for (int i = 0; i < actualSize; i++) {
            listeners[i].transformationChanged();
        }
    }

    public void addListener(SpaceListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("Listener can't be null!");
        // Comparison is by identity, so adding the same instance again does nothing and each
        // listener gets an event only once.
        for (int i = 0; i < actualSize; i++)
            if (listeners[i] == listener)
                return;
        // For example, capacity 2 holding 2 listeners: ensureCapacity(3) reallocates to 6 slots.
        ensureCapacity(actualSize + 1);
        listeners[actualSize++] = listener;
    }

    public boolean removeListener(SpaceListener listener) {
        for (int i = 0; i < actualSize; i++) {
            if (listeners[i] == listener) {
                removeAt(i);
                return true;
            }
        }
        return false;
    }

    private void removeAt(int index) {
        // This is the count of elements after index that shift one place left; for example, size 4
        // and index 1 give 2.
        final int shiftFor = actualSize - index - 1;
        if (shiftFor > 0) {
            System.arraycopy(listeners, index + 1, listeners, index, shiftFor);
        }
        // Clearing the vacated last slot stops the array from keeping the removed listener alive.
        listeners[--actualSize] = null; // Let gc do its work
    }

    private void ensureCapacity(int capacity) {
        if (capacity > listeners.length) {
            SpaceListener[] temp = new SpaceListener[capacity * 2];
            System.arraycopy(listeners, 0, temp, 0, actualSize);
            listeners = temp;
        }
    }
}
