/*
 * Relays each property change event to the owning TransactionalValueModel as a value change,
 * passing the event's old and new values with identity checking enabled.
 */
package app.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This listener forwards property changes to the owning
 * transactional value model.
 */
class ForwardingChangeListener implements PropertyChangeListener {

    /**
     * The model notified for every forwarded event; set once at construction.
     */
    final TransactionalValueModel transactionalValueModel;

    ForwardingChangeListener(TransactionalValueModel transactionalValueModel) {
      this.transactionalValueModel = transactionalValueModel;
    }

    public void propertyChange(PropertyChangeEvent evt) {
      transactionalValueModel.fireValueChange(evt.getOldValue(), evt.getNewValue(), true);
    }
  }
