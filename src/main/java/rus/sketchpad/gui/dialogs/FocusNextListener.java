/*
 * Moves keyboard focus to the next component in traversal order through the current keyboard focus
 * manager.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.FocusManager;
import javax.swing.JComponent;

class FocusNextListener implements ActionListener
{

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        // The cast requires the event source to be a JComponent; any other source throws
        // ClassCastException before focus moves.
        JComponent source = (JComponent) event.getSource();
        FocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
    }
}
