/*
 * Forwards every action event to exportB() on the shared export settings dialog; the event object
 * itself is not read.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsBListener implements ActionListener {
    final ExportSettingsDialog esd;

    ExportSettingsBListener(ExportSettingsDialog esd) {
        this.esd = esd;
    }

    public void actionPerformed(ActionEvent e) {
        esd.exportB();
    }
}
