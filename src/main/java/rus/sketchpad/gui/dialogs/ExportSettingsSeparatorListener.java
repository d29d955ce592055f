/*
 * Forwards every action event to addSeparator() on the shared export settings dialog, so each
 * event causes one call.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsSeparatorListener implements ActionListener {
    final ExportSettingsDialog esd;

    ExportSettingsSeparatorListener(ExportSettingsDialog esd) {
        this.esd = esd;
    }

    public void actionPerformed(ActionEvent e) {
        esd.addSeparator();
    }
}
