/*
 * Binds a BindablePanel the first time it is shown. componentShown runs the panel's binder,
 * detaches itself, resizes the container chain up to the application frame and clears the binder,
 * so later calls do nothing. A bind that throws is logged and leaves the binder set, so the next
 * show retries.
 */
package sketchpad.gui.components;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;

import rus.sketchpad.gui.AppFrame;

class BindingShowListener implements ComponentListener
{
	final BindablePanel panel;

	BindingShowListener(BindablePanel panel)
	{
		this.panel = panel;
	}

	public void componentResized(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
		// A null binder means binding already succeeded or none was set; the event argument is
		// never read, which lets BindablePanel call this with null.
		if (null == panel.binder)
		{
			// Already bound
			return;
		}

		try
		{
			panel.binder.bind(panel);
			panel.removeComponentListener(this);
			adjustParentsSizes();
			// Cleared only after every earlier step succeeds, so a failure anywhere above keeps
			// the binder for a retry.
			panel.binder = null;
		}
		catch (Exception ex)
		{
			BindablePanel.log.error("An error occured while binding the panel " + panel.getName(), ex);
		}
	}

	private void adjustParentsSizes()
	{
		// Walks from the panel up through its parents and stops before an AppFrame or after the
		// topmost parent; a JFrame on the way is also packed to its contents.
		for (Component p = panel; null != p && !(p instanceof AppFrame); p = p.getParent())
		{
			p.setSize(p.getPreferredSize());
			p.invalidate();

			if (p instanceof JFrame)
			{
				((JFrame) p).pack();
			}
		}
	}

	public void componentHidden(ComponentEvent e)
	{
	}
}
