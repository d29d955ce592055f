/*
 * The OK action of a ConfirmDialog. It stores OK_OPTION in the dialog's result, then closes the
 * dialog through the inherited closeAction, so the result is set before the close runs.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class ConfirmOkAction extends AbstractAction {
    final ConfirmDialog dialog;

    ConfirmOkAction(ConfirmDialog confirmDialog) {
        dialog = confirmDialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        dialog.result = JOptionPane.OK_OPTION;
        ((AbstractDialog) dialog).closeAction.actionPerformed(actionevent);
    }
}
