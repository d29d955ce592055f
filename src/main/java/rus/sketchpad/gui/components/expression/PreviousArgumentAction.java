/*
 * Moves the script editor's cursor back to the previous template argument.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PreviousArgumentAction extends AbstractAction {
	
	final JSEditorPanel editor;

	PreviousArgumentAction(JSEditorPanel editor) {
		super();
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		editor.movePreviousArgument();
	}
}
