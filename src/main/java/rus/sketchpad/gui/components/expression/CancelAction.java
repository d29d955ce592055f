/*
 * Makes the dialog's cancel handling available as a Swing action by calling onCancel.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
	
	final JSEditorDialog dialog;
	
	CancelAction(JSEditorDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent e) {
		dialog.onCancel();
	}
	
}
