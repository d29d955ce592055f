/*
 * Moves the top template's argument index one past its last argument, then lets
 * updateCurrentArgument act on it; an index that fails isValidArgumentIndex causes the template to
 * be popped.
 */
package scripting.template;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EndArgumentAction extends AbstractAction {
	private final TemplateArgumentEditor editor;

	EndArgumentAction( TemplateArgumentEditor editor ){
		this.editor = editor;
	}

	public void actionPerformed( ActionEvent e ){
		if( !editor.templatesStack.empty() ){
			TemplateInstance template = (TemplateInstance) editor.templatesStack.peek();
			template.setArgumentIndex(template.getArgumentsCount());
			editor.updateCurrentArgument();
		}
	}
}
