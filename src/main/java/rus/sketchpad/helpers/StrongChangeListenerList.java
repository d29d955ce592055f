/*
 * Keeps change listeners in insertion order, with no duplicates and no null, and passes one shared
 * ChangeEvent to each.
 */
package rus.sketchpad.helpers;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Список слушателей изменений с обычными (сильными) ссылками, в отличие от ChangeListenerList:
 * слушатели-привязки создаются на месте, и другой ссылки на них нет.
 */
public final class StrongChangeListenerList {
    private final List listeners;

    public StrongChangeListenerList() {
        // Default initial capacity is four; the list grows as needed.
        this(4);
    }

    public StrongChangeListenerList(int size) {
        listeners = new ArrayList(size);
    }

    public void addListener(ChangeListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("Listener can't be null!");
        // A listener already present, by equals, is not added again, so it is notified once per
        // event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public boolean removeListener(ChangeListener listener) {
        return listeners.remove(listener);
    }

    public ChangeListener[] getListeners() {
        // Returns a new array each call, so changing it does not change the list.
        return (ChangeListener[]) listeners.toArray(new ChangeListener[listeners.size()]);
    }

    public void fireChange(Object source) {
        fireEvent(new ChangeEvent(source));
    }

    public void fireEvent(ChangeEvent evt) {
        // Iterating a snapshot lets a listener add or remove listeners during notification without
        // disturbing this pass.
        ChangeListener[] current = getListeners();
        for (int i = 0; i < current.length; i++) {
            current[i].stateChanged(evt);
        }
    }
}
