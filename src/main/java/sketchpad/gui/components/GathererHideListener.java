/*
 * Releases the gatherer panel's focus when the component it watches is hidden; GathererPanel
 * detaches it from the parent window once the focus is released.
 */
package sketchpad.gui.components;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class GathererHideListener extends ComponentAdapter
{
	final GathererPanel panel;

	GathererHideListener(GathererPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
		panel.releaseFocus();
	}
}
