/*
 * Closes the script error dialog by hiding it. The dialog is not disposed here, so it can be shown
 * again.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ScriptErrorCloseAction extends AbstractAction
{
	final ScriptErrorDialog dialog;
	ScriptErrorCloseAction(ScriptErrorDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		dialog.setVisible(false);
    }
}
