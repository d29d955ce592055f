/*
 * Cancel action for ObjectChooserDialog: it clears the OK flag, replaces the return values with
 * the shared immutable empty list, then hides and disposes the dialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ObjectChooserCancelAction extends AbstractAction {

	final ObjectChooserDialog chooser;

	ObjectChooserCancelAction(ObjectChooserDialog chooser) {
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent actionevent) {
		this.chooser.okPressed = false;
		this.chooser.returnValues = Collections.EMPTY_LIST;
		this.chooser.setVisible(false);
		this.chooser.dispose();
	}

}
