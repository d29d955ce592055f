/*
 * Passes any focus the panel receives straight on to its expression text field.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExpressionFocusAdapter extends FocusAdapter {

	final ExpressionPanel panel;

	ExpressionFocusAdapter(ExpressionPanel panel) {
		super();
		this.panel = panel;
	}

	public void focusGained(FocusEvent e) {
		panel.txtExpression.requestFocus();
	}
}
