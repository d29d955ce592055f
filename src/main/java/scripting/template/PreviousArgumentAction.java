/*
 * Action bound to shift TAB that delegates to movePreviousArgument, which steps back one argument
 * unless the first argument is already active.
 */
package scripting.template;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PreviousArgumentAction extends AbstractAction {
	private final TemplateArgumentEditor editor;

	PreviousArgumentAction( TemplateArgumentEditor editor ){
		this.editor = editor;
	}

	public void actionPerformed( ActionEvent e ){
		editor.movePreviousArgument();
	}
}
