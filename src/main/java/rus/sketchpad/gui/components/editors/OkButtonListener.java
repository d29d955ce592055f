/*
 * Handles the preview dialog's OK button by recording the press and then closing the dialog.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {
    final FormulaPreviewDialog dialog;

    OkButtonListener(FormulaPreviewDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The flag must be set before closeAction runs, because the after-close listener reads
     * isOkPressed during the close.
     */
    public void actionPerformed(ActionEvent e) {
        dialog.okPressed = true;
        dialog.closeAction.actionPerformed(e);
    }

}
