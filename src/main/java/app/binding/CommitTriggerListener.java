package app.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Listener to commit trigger changes. If new value is true the buffered changes
 * commits else if false flushes.
 */
class CommitTriggerListener implements PropertyChangeListener {
    final TriggeredValueModel model;

    CommitTriggerListener(TriggeredValueModel model) {
        this.model = model;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Non-Boolean values, including null, neither commit nor flush.
        if (Boolean.TRUE.equals(evt.getNewValue()))
            model.commit();
        else if (Boolean.FALSE.equals(evt.getNewValue()))
            model.flush();
    }
}
