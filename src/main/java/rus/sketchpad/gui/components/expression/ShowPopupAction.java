/*
 * Opens the editor's function list popup directly below its button.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPopupAction implements ActionListener {
	
	final JSEditorPanel editor;
	
	ShowPopupAction(JSEditorPanel editor) {
		this.editor = editor;
	}
	
	public void actionPerformed(ActionEvent e) {
		editor.popup.show(editor.btnFunctionList, 0, editor.btnFunctionList.getHeight());
	}
}
