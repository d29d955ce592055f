/*
 * Opens application help at the topic that belongs to the export settings dialog, through the help
 * broker held by the dialog's application.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import rus.sketchpad.gui.SwingHelper;

class ExportSettingsHelpListener implements ActionListener
{

	final ExportSettingsDialog dialog;
	ExportSettingsHelpListener(ExportSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        // The help id is looked up from the dialog's content pane, which is cast to JComponent, so
        // the pane must be a JComponent or the cast throws.
        String helpId = SwingHelper.findHelpId((JComponent) dialog.getContentPane());
        dialog.application.getHelpBroker().openHelp(helpId);
    }
}
