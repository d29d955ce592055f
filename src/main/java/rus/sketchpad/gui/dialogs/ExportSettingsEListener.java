/*
 * Forwards every action event to exportE() on the shared export settings dialog; the event object
 * itself is not read.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsEListener implements ActionListener {
    final ExportSettingsDialog esd;

    ExportSettingsEListener(ExportSettingsDialog esd) {
        this.esd = esd;
    }

    public void actionPerformed(ActionEvent e) {
        esd.exportE();
    }
}
