/*
 * Confirms the spinner dialog by storing the spinner's value, setting okPressed and only then
 * calling closeDialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SpinnerOkAction extends AbstractAction
{
	final SpinnerDialog dialog;
	SpinnerOkAction(SpinnerDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent event)
    {
        // The spinner value is read as a Number and cut to an int by intValue; for example, 3.7
        // becomes 3.
        dialog.value = ((Number) dialog.spinner.getValue()).intValue();
        dialog.okPressed = true;
        dialog.closeDialog();
    }
}
