/*
 * Keeps keyboard focus on the argument editor while a template is being filled in, and fires a
 * script change once focus leaves the text area for anything other than the argument editor.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ArgumentFocusAdapter extends FocusAdapter {
	
	final JSEditorPanel editor;

	ArgumentFocusAdapter(JSEditorPanel editor) {
		super();
		this.editor = editor;
	}

	public void focusLost(FocusEvent e) {
		// Focus moving from the argument editor back into the text area is pulled back, so the
		// user cannot leave an argument by clicking the script.
		if (e.getComponent() == editor.argEditor && e.getOppositeComponent() == editor.textArea) {
			editor.argEditor.requestFocus();
		} else if (e.getComponent() == editor.textArea && e.getOppositeComponent() != editor.argEditor) {
			editor.fireScriptChanged();
		}
	}

	public void focusGained(FocusEvent e) {
		Component comp = e.getComponent();
		// While the template stack holds entries, the text area never keeps focus and hands it to
		// the argument editor.
		if (comp == editor.textArea && !editor.templatesStack.empty()) {
			editor.argEditor.requestFocus();
		} else if (comp == editor) {
			editor.textArea.requestFocus();
		}
	}
}
