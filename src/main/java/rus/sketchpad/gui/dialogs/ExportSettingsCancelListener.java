/*
 * Action listener that passes a button press on to the ExportSettingsDialog's cancelSettings
 * method and keeps no state besides the dialog reference.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsCancelListener implements ActionListener {

	final ExportSettingsDialog dialog;

	ExportSettingsCancelListener(ExportSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.cancelSettings();
	}

}
