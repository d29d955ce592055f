/*
 * Pairs this toggle button with a separate arrow button that opens a popup menu supplied by
 * subclasses. stateChanged keeps the two button models in step: rollover is mirrored between them,
 * and while the popup is open the main button stays rolled over and the arrow stays selected. The
 * popupVisible and popupCanceledAt fields, set by the popup listener callbacks, drive that
 * behaviour and stop a click from reopening a menu that was just canceled. addToContainer places
 * both buttons.
 */
package sketchpad.gui.components;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.components.helpers.ArrowIcon;
import rus.sketchpad.gui.components.helpers.ArrowToggleButton;

/**
 * Toggle button with attached drop-down menu.
 */
public abstract class DropDownToggleButton extends JToggleButton
		implements ActionListener, PropertyChangeListener, ChangeListener, PopupMenuListener
{
	/**
	 * Refers to this button itself; stateChanged tells the two buttons apart by comparing the
	 * event source with this button's model.
	 */
	protected final JToggleButton mainButton = this;

	protected final AbstractButton arrowButton;

	private boolean popupVisible = false;

	/**
	 * Time in milliseconds of the most recent popup cancel; it stays 0 until the first cancel.
	 */
	private long popupCanceledAt = 0;

	private static final long MULTICLICK_INTERVAL = SwingHelper.MULTICLICK_INTERVAL;

	public DropDownToggleButton()
	{
		mainButton.getModel().addChangeListener(this);
		mainButton.addPropertyChangeListener("enabled", this);

		// Here the arrow is made non-focusable; the other constructor leaves a supplied arrow's
		// focusability as it is.
		this.arrowButton = new ArrowToggleButton(this, new ArrowIcon(), new ArrowIcon(Color.GRAY));
		this.arrowButton.getModel().addChangeListener(this);
		this.arrowButton.setFocusable(false);
		this.arrowButton.addActionListener(this);
	}

	public DropDownToggleButton(JButton arrowButton)
	{
		// Listen for model change events
		mainButton.getModel().addChangeListener(this);

		this.arrowButton = arrowButton;
		this.arrowButton.getModel().addChangeListener(this);
		this.arrowButton.addActionListener(this);
	}

	public AbstractButton getArrowButton()
	{
		return arrowButton;
	}

	public void propertyChange(PropertyChangeEvent pce)
	{
	}

	/* Method for synching visuals with the original button */
	public void stateChanged(ChangeEvent cEvent)
	{
		// While the popup is open, a lost main rollover is forced back on and the method returns,
		// because setRollover fires another change event that re-enters here and runs the
		// mirroring with the corrected state.
		if (cEvent.getSource() == mainButton.getModel())
		{
			if (popupVisible && !mainButton.getModel().isRollover())
			{
				/*
				 * Keep the main button rollover always when
				 * a popup menu is opened.
				 */
				mainButton.getModel().setRollover(true);

				// Exit because we changed the rollover state above
				return;
			}

			arrowButton.getModel().setRollover(mainButton.getModel().isRollover());
			// The arrow shows as selected only while the main button is both armed and pressed.
			arrowButton.setSelected(mainButton.getModel().isArmed() && mainButton.getModel().isPressed());
		}
		else
		{
			// Events from the arrow model. While the popup is open, a lost selection is forced
			// back on. Otherwise the main button shows rollover while the arrow is hovered.
			if (popupVisible && !arrowButton.getModel().isSelected())
			{
				/*
				 * Keep the arrow button always selected when
				 * a popup menu is opened.
				 */
				arrowButton.getModel().setSelected(true);
				return;
			}

			mainButton.getModel().setRollover(popupVisible || arrowButton.getModel().isRollover());
		}
	}

	public void actionPerformed(ActionEvent ev)
	{
		JPopupMenu menu = getPopupMenu();
		menu.addPopupMenuListener(this);

		Container parent = getParent();

		/**
		 * Update for pluggable L&F
		 */
		SwingHelper.updateComponentTreeUI(menu);

		// Guards against reopening right after a cancel. For example, a cancel at t=1000 and a
		// click at t=1100 give 100; if that is within MULTICLICK_INTERVAL, the arrow is deselected
		// and no menu is shown.
		if (System.currentTimeMillis() - popupCanceledAt <= MULTICLICK_INTERVAL)
		{
			// Do not reopen the popup menu right after it was canceled
			arrowButton.getModel().setSelected(false);
		}
		else if (parent instanceof JToolBar && ((JToolBar) parent).getOrientation() == JToolBar.HORIZONTAL)
		{
			menu.show(mainButton, 0, mainButton.getHeight());
		}
		else
		{
			menu.show(arrowButton, 0, arrowButton.getHeight());
		}
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent ev)
	{
		popupVisible = true;
		mainButton.getModel().setRollover(true);
		arrowButton.getModel().setSelected(true);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent ev)
	{
		// Resets both visual states and detaches this listener, which actionPerformed registers
		// again on each open.
		popupVisible = false;
		mainButton.getModel().setRollover(false);
		arrowButton.getModel().setSelected(false);

		((JPopupMenu) ev.getSource()).removePopupMenuListener(this);
	}

	public void popupMenuCanceled(PopupMenuEvent ev)
	{
		// Records the time that actionPerformed compares against.
		popupCanceledAt = System.currentTimeMillis();
		popupVisible = false;
	}

	/**
	 * Should instantiate popup menu object
	 */
	protected abstract JPopupMenu getPopupMenu();

	/**
	 * The main button is added before the arrow, so in a left-to-right container the arrow sits to
	 * its right.
	 */
	public AbstractButton addToContainer(Container container)
	{
		container.add(mainButton);
		container.add(arrowButton);

		return mainButton;
	}

	@Override
	public void setMargin(Insets insets)
	{
		super.setMargin(insets);

		// These overrides can run from the superclass constructor while the UI is being installed,
		// before arrowButton is assigned, hence the null checks.
		if (arrowButton != null)
		{
			arrowButton.setMargin(insets);
		}
	}

	@Override
	public void setFocusPainted(boolean b)
	{
		super.setFocusPainted(b);

		if (arrowButton != null)
		{
			arrowButton.setFocusPainted(b);
		}
	}

	@Override
	public void setFocusable(boolean focusable)
	{
		super.setFocusable(focusable);

		if (arrowButton != null)
		{
		}
	}
}
