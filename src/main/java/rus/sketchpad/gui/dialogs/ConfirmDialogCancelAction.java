/*
 * Cancel action for a ConfirmDialog: it stores result code 2 on the dialog and then hands closing
 * over to the dialog's own closeAction.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ConfirmDialogCancelAction extends AbstractAction {
	
    final ConfirmDialog dialog;
    
    ConfirmDialogCancelAction(ConfirmDialog dialog) {
    	this.dialog = dialog;
    }

	public void actionPerformed(ActionEvent actionevent) {
		// The result is set before the close action runs, so code that reads it after the dialog
		// closes sees 2.
		dialog.result = 2;
		dialog.closeAction.actionPerformed(actionevent);
	}
}
