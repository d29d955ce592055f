/*
 * Cancel action for a SpinnerDialog: it clears the dialog's okPressed flag before closing it, so
 * the dialog reads as not confirmed afterwards.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SpinnerCancelAction extends AbstractAction
{
	final SpinnerDialog dialog;
	SpinnerCancelAction(SpinnerDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        dialog.okPressed = false;
        dialog.closeDialog();
    }
}
