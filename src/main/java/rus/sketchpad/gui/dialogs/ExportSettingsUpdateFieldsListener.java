/*
 * Refreshes the export settings dialog after a control fires.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsUpdateFieldsListener implements ActionListener
{

	final ExportSettingsDialog dialog;
	ExportSettingsUpdateFieldsListener(ExportSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        // The control update always runs before the field update, so updateFields sees whatever
        // state updateControls has just left behind.
        dialog.updateControls();
        dialog.updateFields();
    }
}
