/*
 * Switches the argument editor's background and border between the focused and unfocused styles
 * defined on TemplateArgumentEditor as the editor gains or loses focus.
 */
package scripting.template;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ArgumentEditorFocusColorizer extends FocusAdapter {
	final TemplateArgumentEditor editor;

	ArgumentEditorFocusColorizer( TemplateArgumentEditor editor ){
		this.editor = editor;
	}

	public void focusGained( FocusEvent e ){
		editor.argEditor.setBackground(TemplateArgumentEditor.ARG_EDITOR_BACKGROUND_FOCUSED);
		editor.argEditor.setBorder(TemplateArgumentEditor.ARG_EDITOR_BORDER_FOCUSED);
	}

	public void focusLost( FocusEvent e ){
		editor.argEditor.setBackground(TemplateArgumentEditor.ARG_EDITOR_BACKGROUND_UNFOCUSED);
		editor.argEditor.setBorder(TemplateArgumentEditor.ARG_EDITOR_BORDER_UNFOCUSED);
	}
}
