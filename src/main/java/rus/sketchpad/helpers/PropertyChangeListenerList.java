/*
 * Keeps an ordered array of property change listeners with no duplicates and passes each event to
 * them in the order they were added. Only the first actualSize slots are live. addListener grows
 * the array through ensureCapacity, and removeListener shifts later entries down through remove,
 * so the order survives removals. Both methods compare listeners by identity (==), not equals.
 */
package rus.sketchpad.helpers;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class PropertyChangeListenerList
{
    private PropertyChangeListener[] listeners;
    private int actualSize;

    public PropertyChangeListenerList() {
        this(5);
    }

    public PropertyChangeListenerList(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size should be >0");
        }
        listeners = new PropertyChangeListener[size];
        actualSize = 0;
    }

    /**
     * An exception thrown by one listener stops the later ones from being called.
     */
    public void firePropertyChange(PropertyChangeEvent evt) {
        for (int i = 0; i < actualSize; i++) {
            listeners[i].propertyChange(evt);
        }
    }

    public boolean isEmpty() { return actualSize == 0; }

    public void addListener(PropertyChangeListener l)
    {
        if (l == null) {
            throw new IllegalArgumentException("Listener can't be null!");
        }
        for (int i = 0; i < actualSize; i++) {
            if (listeners[i] == l) {
                return;
            }
        }
        ensureCapacity(actualSize + 1);
        listeners[actualSize++] = l;
    }

    /**
     * Returns false and changes nothing for null or for a listener that was never added, because
     * null can never be stored.
     */
    public boolean removeListener(PropertyChangeListener l)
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
        int numMoved = actualSize - index - 1;
        if (numMoved > 0) {
            System.arraycopy(listeners, index + 1, listeners, index, numMoved);
        }
        listeners[--actualSize] = null; // Let gc do its work
    }

    private void ensureCapacity(int minCapacity) {
        if (minCapacity > listeners.length) {
            PropertyChangeListener[] newListeners =
                new PropertyChangeListener[minCapacity * 2];
            System.arraycopy(listeners, 0, newListeners, 0, actualSize);
            listeners = newListeners;
        }
    }
}
