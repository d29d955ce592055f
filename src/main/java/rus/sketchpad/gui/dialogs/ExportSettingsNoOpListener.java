/*
 * Action listener whose handler body is empty, so registering it on a control has no effect on the
 * export settings dialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Пустой обработчик */
class ExportSettingsNoOpListener implements ActionListener {
    final ExportSettingsDialog esd;

    ExportSettingsNoOpListener(ExportSettingsDialog esd) {
        this.esd = esd;
    }

    public void actionPerformed(ActionEvent e) {
    }
}
