/*
 * Forwards a click on the preview dialog's Cancel button to the dialog's closeAction with the same
 * event, leaving okPressed unchanged.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Because okPressed is not touched here, a close listener reading isOkPressed after Cancel sees
 * false.
 */
class CancelButtonListener implements ActionListener {
    final FormulaPreviewDialog dialog;

    CancelButtonListener(FormulaPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.closeAction.actionPerformed(e);
    }

}
