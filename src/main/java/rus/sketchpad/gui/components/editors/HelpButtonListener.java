/*
 * Opens the application's help, with a null argument, when the preview dialog's Help button is
 * clicked.
 */
package rus.sketchpad.gui.components.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rus.sketchpad.global.SketchpadApplication;

class HelpButtonListener implements ActionListener {
    final FormulaPreviewDialog dialog;

    HelpButtonListener(FormulaPreviewDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The dialog reference is stored but not used here; the call goes straight to the application
     * object.
     */
    public void actionPerformed(ActionEvent e) {
        SketchpadApplication.getApplication().showHelp(null);
    }

}
