/*
 * Inserts a fixed piece of text into the expression panel when fired, or passes it to the template
 * parameter editor while a template is active.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

final class InsertTextAction extends TextAction {
	
	private final String content;
	
	final ExpressionPanel panel;

	public InsertTextAction(ExpressionPanel panel, String name, String content) {
		super(name);
		this.panel = panel;
		this.content = content;
	}
	
	/**
	 * Uses the inserted text as the action name too.
	 */
	public InsertTextAction(ExpressionPanel panel, String content) {
		super(content);
		this.panel = panel;
		this.content = content;
	}

	public void actionPerformed(ActionEvent e) {
		JTextComponent target = getTextComponent(e);
		// Only the resolved target's state is checked, but the text always goes into the panel's
		// txtExpression.
		if (target.isEnabled() && target.isEditable()) {
			target.requestFocus();
			if (panel.templates.empty()) {
				ExpressionPanel.replaceSelection(panel.txtExpression, content);
			} else {
				// Pass character to template parameter editor.
				panel.templates.dispatchString(content);
			}
		}
	}
}
