/*
 * Forwards change events from a wrapped value to its BufferedValueModel, but only while that model
 * is not buffering. It passes the stored oldValue, when set, in place of the event's old value.
 */
package app.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BufferedValueListener implements PropertyChangeListener {
    Object oldValue;
    final BufferedValueModel model;

    BufferedValueListener(BufferedValueModel model) {
            this.model = model;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (! model.isBuffering())
            model.fireValueChange(
                    (oldValue != null ? oldValue : evt.getOldValue()),
                    evt.getNewValue(), true);
    }
}
