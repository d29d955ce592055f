/*
 * Does nothing when fired, so whatever triggers it causes no change to the text.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SuppressLineBreakAction extends AbstractAction {
	
	final ExpressionPanel panel;
	
	SuppressLineBreakAction(ExpressionPanel panel) {
		super();
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
	}
}
