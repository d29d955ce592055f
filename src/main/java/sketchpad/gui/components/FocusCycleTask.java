/*
 * When run, moves keyboard focus down into the focus cycle of the current cycle root and then on
 * to the next component, through the focus manager it was given.
 */
package sketchpad.gui.components;

import java.awt.KeyboardFocusManager;

class FocusCycleTask implements Runnable {
    final KeyboardFocusManager focusManager;
    final ExpressionGatherListener owner;

    FocusCycleTask(final ExpressionGatherListener listener, final KeyboardFocusManager focusManager) {
        this.owner = listener;
        this.focusManager = focusManager;
    }

    public void run() {
        focusManager.downFocusCycle();
        focusManager.focusNextComponent();
    }
}
