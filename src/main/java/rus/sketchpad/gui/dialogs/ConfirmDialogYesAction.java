/*
 * Action for the confirming choice: it stores 0 in the dialog's result field before running the
 * dialog's close action, so the result is already set when closing begins.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmDialogYesAction extends AbstractAction {
    final ConfirmDialog cd;

    ConfirmDialogYesAction(ConfirmDialog cd) {
        this.cd = cd;
    }

    public void actionPerformed(ActionEvent e) {
        cd.result = 0;
        cd.closeAction.actionPerformed(e);
    }
}
