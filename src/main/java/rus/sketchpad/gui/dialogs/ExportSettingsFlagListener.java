/*
 * Forwards every action event to updateExportString(false) on the shared export settings dialog;
 * the event object itself is not read.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsFlagListener implements ActionListener {
    final ExportSettingsDialog esd;

    ExportSettingsFlagListener(ExportSettingsDialog esd) {
        this.esd = esd;
    }

    public void actionPerformed(ActionEvent e) {
        esd.updateExportString(false);
    }
}
