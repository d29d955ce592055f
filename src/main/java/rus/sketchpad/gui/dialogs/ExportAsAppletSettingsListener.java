/*
 * Opens an export settings dialog for the applet export dialog, using the application global that
 * was given at construction.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rus.sketchpad.global.IApplicationGlobal;

class ExportAsAppletSettingsListener implements ActionListener
{
	final IApplicationGlobal global;
	final ExportAsAppletDialog dialog;
	ExportAsAppletSettingsListener(ExportAsAppletDialog dialog, IApplicationGlobal global)
	{
		this.dialog = dialog;
		this.global = global;
	}

	public void actionPerformed(ActionEvent event)
	{
        // A new settings dialog is built on every press and is handed the exporter that the export
        // dialog holds at that moment, so no settings window is reused.
        ExportSettingsDialog esd = new ExportSettingsDialog(global, dialog.exporter);
        esd.setVisible(true);
    }
}
