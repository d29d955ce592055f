/*
 * An action listener that calls applySettings on its ExportSettingsDialog each time it receives an
 * action event; it holds no other state.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsApplyListener implements ActionListener {
    final ExportSettingsDialog dialog;

    ExportSettingsApplyListener(ExportSettingsDialog exportSettingsDialog) {
        dialog = exportSettingsDialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        dialog.applySettings();
    }
}
