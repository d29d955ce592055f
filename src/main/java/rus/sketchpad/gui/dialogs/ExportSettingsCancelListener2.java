/*
 * Sends an action to the export settings dialog's cancel method and leaves any closing or
 * discarding of edits to that method.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsCancelListener2 implements ActionListener
{

	final ExportSettingsDialog dialog;
	ExportSettingsCancelListener2(ExportSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        dialog.cancel();
    }
}
