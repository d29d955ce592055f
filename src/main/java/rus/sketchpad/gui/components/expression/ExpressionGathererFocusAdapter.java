/*
 * Each time the component gains focus, gatherer input is captured again using the panel's current
 * callback and object filter.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExpressionGathererFocusAdapter extends FocusAdapter {
	
	final ExpressionPanel panel;

	ExpressionGathererFocusAdapter(ExpressionPanel panel) {
		super();
		this.panel = panel;
	}

	public void focusGained(FocusEvent e) {
		panel.captureGathererInput(panel.callback, panel.objectFilter);
	}
}
