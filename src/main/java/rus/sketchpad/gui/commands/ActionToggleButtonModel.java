/*
 * Tracks the pressed state of a toggle button and fires an action event when a press is released
 * while the button is armed. The pressed change is made directly on the state mask, and the
 * selection is left unchanged here. The action event carries the modifiers of the AWT event being
 * dispatched.
 */
package rus.sketchpad.gui.commands;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.JToggleButton;

public class ActionToggleButtonModel extends JToggleButton.ToggleButtonModel {
    @Override
    public boolean isSelected() {
        return super.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {

        super.setSelected(selected);
    }

    @Override
    public void setArmed(boolean armed) {
        super.setArmed(armed);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Repeated calls with the same value, and any call while disabled, change nothing and fire
        // no events.
        if ((isPressed() != pressed) && (isEnabled())) {
            if (pressed)
                this.stateMask |= 0x4;
            else {
                // Since -5 equals ~4, this clears only the bit set above.
                this.stateMask &= -5;
            }
            fireStateChanged();
            // Listeners see the state change before the action, and only a release while armed
            // fires it.
            if (!isPressed() && isArmed()) {
                int modifiers = 0;
                AWTEvent currentEvent = EventQueue.getCurrentEvent();
                // Any other event, or none, leaves the modifiers at zero.
                if ((currentEvent instanceof InputEvent))
                    modifiers = ((InputEvent) currentEvent).getModifiers();
                else if ((currentEvent instanceof ActionEvent)) {
                    modifiers = ((ActionEvent) currentEvent).getModifiers();
                }

                fireActionPerformed(new ActionEvent(this, 1001, getActionCommand(), EventQueue.getMostRecentEventTime(), modifiers));
            }
        }
    }
}
