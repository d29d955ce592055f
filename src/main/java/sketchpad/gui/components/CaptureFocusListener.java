/*
 * When focus is gained, asks the chooser to capture gatherer input with its callback and object
 * filter, unless that callback already holds the capture; losing focus does nothing.
 */
package sketchpad.gui.components;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class CaptureFocusListener extends FocusAdapter
{
	final ObjectChooser chooser;

	CaptureFocusListener(ObjectChooser chooser)
	{
		this.chooser = chooser;
	}

	@Override
	public void focusGained(FocusEvent fe)
	{
		if (!chooser.isGathererCaptured(chooser.callback))
		{
			chooser.captureGathererInput(chooser.callback, chooser.objectFilter);
		}
	}

	@Override
	public void focusLost(FocusEvent fe)
	{
	}
}
