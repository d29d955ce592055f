/*
 * Passes each action to the export settings dialog's browse method; the event is not inspected, so
 * every press runs one browse.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsBrowseListener implements ActionListener
{

	final ExportSettingsDialog dialog;
	ExportSettingsBrowseListener(ExportSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        dialog.browse();
    }
}
