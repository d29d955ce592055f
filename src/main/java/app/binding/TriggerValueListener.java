package app.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Listener to change of underlying value in the case when buffering is not on. */
class TriggerValueListener implements PropertyChangeListener {
    Object oldValue;
    final TriggeredValueModel model;

    TriggerValueListener(TriggeredValueModel model)
    {
        this.model = model;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Forwards underlying changes only when not buffering. A non-null stored oldValue replaces
        // the event's old value.
        if (! model.isBuffering())
        {
            model.fireValueChange(
                    (oldValue != null ? oldValue : evt.getOldValue()),
                    evt.getNewValue(), true);
        }
    }
}
