/*
 * Swing action that advances the given TemplateArgumentEditor to its next argument when fired.
 */
package scripting.template;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextArgumentAction extends AbstractAction {
	private final TemplateArgumentEditor editor;

	NextArgumentAction( TemplateArgumentEditor editor ){
		this.editor = editor;
	}

	public void actionPerformed( ActionEvent e ){
		editor.moveNextArgument();
	}
}
