/*
 * Forwards every action event to exportD() on the shared export settings dialog; the event object
 * itself is not read.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsDListener implements ActionListener {
    final ExportSettingsDialog esd;

    ExportSettingsDListener(ExportSettingsDialog esd) {
        this.esd = esd;
    }

    public void actionPerformed(ActionEvent e) {
        esd.exportD();
    }
}
