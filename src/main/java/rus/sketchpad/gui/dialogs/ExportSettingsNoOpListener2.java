/*
 * Ignores every action it receives, filling an ActionListener slot without touching the export
 * settings dialog or any of its state.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportSettingsNoOpListener2 implements ActionListener
{
	final ExportSettingsDialog dialog;
	ExportSettingsNoOpListener2(ExportSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        // no op
    }
}
