/*
 * Forwards every action event to runExport() on the shared export settings dialog; the event
 * object itself is not read.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsRunListener implements ActionListener {
    final ExportSettingsDialog esd;

    ExportSettingsRunListener(ExportSettingsDialog esd) {
        this.esd = esd;
    }

    public void actionPerformed(ActionEvent e) {
        esd.runExport();
    }
}
