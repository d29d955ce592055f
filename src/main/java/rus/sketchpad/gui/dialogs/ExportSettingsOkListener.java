/*
 * Confirms the export settings dialog. It saves the settings first and then hides the dialog, so
 * the save always happens before the dialog goes away.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsOkListener implements ActionListener
{
	final ExportSettingsDialog dialog;
	ExportSettingsOkListener(ExportSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        dialog.saveSettings();
        dialog.setVisible(false);
    }
}
