/*
 * Confirms the object chooser: it sets okPressed to true and then hides and disposes the dialog.
 * The flag is set first so that it is in place once the dialog closes.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ObjectChooserOkAction extends AbstractAction
{
	final ObjectChooserDialog dialog;
	ObjectChooserOkAction(ObjectChooserDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		dialog.okPressed = true;
        dialog.setVisible(false);
        dialog.dispose();
    }
}
