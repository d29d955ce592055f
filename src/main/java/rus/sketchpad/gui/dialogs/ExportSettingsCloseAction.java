/*
 * A Swing action that hides its ExportSettingsDialog with setVisible(false), without disposing it,
 * so the dialog can be shown again.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExportSettingsCloseAction extends AbstractAction {

    final ExportSettingsDialog dialog;

    ExportSettingsCloseAction(ExportSettingsDialog exportSettingsDialog) {
        dialog = exportSettingsDialog;
    }

    public void actionPerformed(ActionEvent actionevent) {
        dialog.setVisible(false);
    }
}
