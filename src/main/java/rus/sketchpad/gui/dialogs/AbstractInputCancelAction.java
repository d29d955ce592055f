/*
 * Cancels an input dialog: it clears the dialog's return value to null and then hides the dialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AbstractInputCancelAction extends AbstractAction
{
	final AbstractInputDialog dialog;

	AbstractInputCancelAction(AbstractInputDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        // Null marks a cancelled input, and it is stored before hiding so anything that reads the
        // value after the dialog is hidden sees null.
        dialog.setReturnValue(null);
        dialog.setVisible(false);
    }
}
