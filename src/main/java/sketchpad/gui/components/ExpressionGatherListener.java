/*
 * Handles gatherer events for an ObjectChooser. A gathered object becomes the chooser's selection
 * and returns the chooser to long mode, then a FocusCycleTask holding the current keyboard focus
 * manager is queued on the event thread. Releasing Escape also returns to long mode. Focus capture
 * and release switch the chooser label between the thick and thin borders.
 */
package sketchpad.gui.components;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import rus.sketchpad.gui.components.expression.GathererListener;
import rus.sketchpad.model.ICanvasObject;

final class ExpressionGatherListener implements GathererListener
{
	final ObjectChooser chooser;

	ExpressionGatherListener(ObjectChooser chooser)
	{
		this.chooser = chooser;
	}

	public void dispatchEvent(KeyEvent keyEvent)
	{
		if (keyEvent.getID() == KeyEvent.KEY_RELEASED)
		{
			if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				// Return back to the long mode
				chooser.switchShortMode(false);
			}
		}
	}

	public void objectGathered(ICanvasObject obj)
	{
		chooser.setSelectedObject(obj);

		// Return back to the long mode
		chooser.switchShortMode(false);

		KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

		// Queued with invokeLater, so the task runs after the current event has been fully
		// processed.
		SwingUtilities.invokeLater(new FocusCycleTask(this, manager));
	}

	public void objectMissed()
	{
	}

	public void focusCaptured()
	{
		chooser.label.setBorder(ObjectChooser.THICK_BORDER);
	}

	public void focusReleased()
	{
		chooser.label.setBorder(ObjectChooser.THIN_BORDER);
	}
}
