/*
 * Runs the applet export dialog's browseJar step whenever the action fires, without reading the
 * event, so every source it is attached to starts the same browse.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportAsAppletBrowseCodebaseListener implements ActionListener
{
	final ExportAsAppletDialog dialog;
	ExportAsAppletBrowseCodebaseListener(ExportAsAppletDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        dialog.browseJar();
    }
}
