/*
 * Handles OK in the confirm dialog by recording result 1 and then running the dialog's own close
 * action, so OK closes the dialog the same way the close action does.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmDialogOkAction extends AbstractAction
{
	final ConfirmDialog dialog;

	ConfirmDialogOkAction(ConfirmDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        dialog.result = 1;
        dialog.closeAction.actionPerformed(event);
    }
}
