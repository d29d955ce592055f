/*
 * Inserts the ScriptTemplate picked in a combo box into the expression panel, then resets the
 * combo.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.text.BadLocationException;

import scripting.template.ScriptTemplate;

class TemplateSelectAction extends AbstractAction {
	
	final ExpressionPanel panel;

	TemplateSelectAction(ExpressionPanel panel) {
		super();
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		Object selItem = ((JComboBox) e.getSource()).getSelectedItem();
		if (selItem instanceof ScriptTemplate) {
			ScriptTemplate template = (ScriptTemplate) selItem;
			try {
				// Undo is locked before the insertion and unlocked in the finally block, so the
				// pair stays balanced even when insertion throws.
				panel.lockUndo();
				panel.templates.insertTemplate(template);
			} catch (BadLocationException e1) {
				ExpressionPanel.log.error("BadLocation",e1);
			} catch (Throwable e1) {
				// Any failure, including errors, is logged and swallowed.
				ExpressionPanel.log.error("Throwable", e1);
			} finally {
				((JComboBox) e.getSource()).setSelectedIndex(0);
				panel.unlockUndo();
			}
		}
	}
}
