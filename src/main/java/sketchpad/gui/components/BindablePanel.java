package sketchpad.gui.components;

import java.awt.event.ComponentListener;

import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel that is bound by its binder only when it is shown.
 */
public class BindablePanel extends JPanel
{
	static final Log log = LogFactory.getLog(BindablePanel.class);
	/**
	 * Panel binder instance
	 */
	Bindable binder = null;

	/**
	 * Listener for binding the fields when the panel is shown
	 */
	private final ComponentListener showHideListener = new BindingShowListener(this);

	public BindablePanel()
	{
		// Binding waits for the first componentShown event. The listener removes itself only after
		// a successful bind.
		addComponentListener(showHideListener);
	}

	/**
	 * Sets the binder; binding happens once the panel is shown
	 */
	public void setPanelBinder(Bindable binder)
	{
		this.binder = binder;

		// A panel that is already visible gets no shown event from setVisible(true), so binding
		// runs now. The listener ignores its event argument, so null is passed.
		if (isVisible())
		{
			// When panel is visible bind it now
			showHideListener.componentShown(null);
		}
	}
}
