/*
 * The plain ActionListener form of the close action: any action event hides the
 * ExportSettingsDialog without disposing it.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsCloseListener implements ActionListener {
    final ExportSettingsDialog dialog;

    ExportSettingsCloseListener(ExportSettingsDialog exportSettingsDialog) {
        dialog = exportSettingsDialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        dialog.setVisible(false);
    }
}
