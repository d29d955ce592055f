/*
 * Refreshes a ColorPickerPanel by calling updateFromModel on every change event its model fires.
 */
package sketchpad.gui.components;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ModelChangeListener implements ChangeListener
{
	final ColorPickerPanel panel;

	ModelChangeListener(ColorPickerPanel panel)
	{
		this.panel = panel;
	}

	public void stateChanged(ChangeEvent ce)
	{
		panel.updateFromModel();
	}
}
