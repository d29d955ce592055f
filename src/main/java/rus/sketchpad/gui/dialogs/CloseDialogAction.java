/*
 * Swing action that closes the dialog it was given, first hiding it and then disposing it to
 * release its native window resources.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class CloseDialogAction extends AbstractAction {

	final AbstractDialog dialog;

	CloseDialogAction(AbstractDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent actionevent) {
		dialog.setVisible(false);
		dialog.dispose();
	}

}
