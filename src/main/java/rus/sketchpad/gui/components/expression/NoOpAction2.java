package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction2 extends AbstractAction {
	
	final ExpressionPanel panel;
	
	NoOpAction2(ExpressionPanel panel) {
		super();
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
	}
}
