package sketchpad.gui.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import rus.sketchpad.helpers.Utils;

/**
 * On any property change, the panel's button model becomes selected exactly when the expression
 * model's value, converted by Utils.toStringOrEmpty, has nonzero length.
 */
class ExpressionPropertyListener implements PropertyChangeListener
{
	final ExpressionablePanel panel;

	ExpressionPropertyListener(ExpressionablePanel panel)
	{
		this.panel = panel;
	}

	public void propertyChange(PropertyChangeEvent pce)
	{
		String text = Utils.toStringOrEmpty(panel.expressionModel.getValue());
		panel.buttonModel.setSelected(text.length() > 0);
	}
}
