/*
 * Action listener that hides the SendErrorDialog when fired; unlike CloseDialogAction, it does not
 * dispose the window.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendErrorCloseListener implements ActionListener {

    final SendErrorDialog dialog;

    SendErrorCloseListener(SendErrorDialog dialog) {
        this.dialog = dialog;
    }

	public void actionPerformed(ActionEvent actionevent) {
        dialog.setVisible(false);
    }

}
