/*
 * Change listener that re-packs the ExportSettingsDialog on every state change, so the window
 * resizes to fit its current content.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ExportSettingsPackListener implements ChangeListener {

	final ExportSettingsDialog dialog;

	ExportSettingsPackListener(ExportSettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void stateChanged(ChangeEvent changeevent) {
		dialog.pack();
	}

}
