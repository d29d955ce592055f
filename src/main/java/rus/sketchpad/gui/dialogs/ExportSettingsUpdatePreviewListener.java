/*
 * Refreshes the export settings dialog and its preview after a control fires.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsUpdatePreviewListener implements ActionListener
{

	final ExportSettingsDialog dialog;
	ExportSettingsUpdatePreviewListener(ExportSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        // The control update always runs before the preview update, so updatePreview sees whatever
        // state updateControls has just left behind.
        dialog.updateControls();
        dialog.updatePreview();
    }
}
