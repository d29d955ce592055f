/*
 * Counts the state changes that leave the controller's machine finished, which trySelection reads
 * as the number of completed commands.
 */
package rus.sketchpad.control.impl.fsm;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CountingChangeListener implements ChangeListener {

    private int count;
    final AbstractFsmController controller;

    protected CountingChangeListener(AbstractFsmController controller) {
        this.controller = controller;
        count = 0;
    }

    /**
     * Every change event is checked, so the count rises once per change that lands in the final
     * state.
     */
    public void stateChanged(ChangeEvent e) {
        if(controller.stateMachine.isFinished())
            ++count;
    }


    public int getCount() {
        return count;
    }

}
