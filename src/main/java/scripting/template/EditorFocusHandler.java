/*
 * While the editor's templatesStack is not empty, focus that moves from argEditor to textField, or
 * that textField gains, is sent back to argEditor; once the stack is empty, focus moves freely.
 */
package scripting.template;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Пока есть незаконченные шаблоны, фокус остаётся в редакторе аргумента.
 */
class EditorFocusHandler extends FocusAdapter {
	final TemplateArgumentEditor editor;

	EditorFocusHandler( TemplateArgumentEditor editor ){
		this.editor = editor;
	}

	public void focusLost( FocusEvent e ){
		if( e.getComponent() == editor.argEditor && e.getOppositeComponent() == editor.textField
				&& !editor.templatesStack.empty() ){
			editor.argEditor.requestFocus();
		}
	}

	public void focusGained( FocusEvent e ){
		if( e.getComponent() == editor.textField && !editor.templatesStack.empty() ){
			editor.argEditor.requestFocus();
		}
	}
}
