/*
 * Forwards every state-machine change event to the owning controller's handleStateChanged, which
 * runs the entered step.
 */
package rus.sketchpad.control.impl.fsm;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StateChangeDispatcher implements ChangeListener {
    final AbstractFsmController controller;

    StateChangeDispatcher(AbstractFsmController controller) {
        this.controller = controller;
    }

    public final void stateChanged(ChangeEvent e) {
        controller.handleStateChanged();
    }
}
