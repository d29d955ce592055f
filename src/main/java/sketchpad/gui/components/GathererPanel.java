package sketchpad.gui.components;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;

import javax.swing.ButtonModel;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.commands.ActionToggleButtonModel;
import actions.ObjectPickerTool;

/**
 * Object gatherer provides the accessors to those components that are able
 * to select objects on the scene.
 * <p>
 * Use <code>setEnabled()</code> method to enable/disable the component.
 * Note that every disabled component will also never hold gatherer focus.
 */
public abstract class GathererPanel extends JPanel
{
	protected ButtonModel captureFocusModel = new ActionToggleButtonModel();
	protected ObjectPickerTool gatherer;
	protected Window parentWindow;
	protected boolean parentWindowWasModal = false;
	protected IApplicationGlobal application;

	protected final WindowAdapter windowAdapter = new FocusReleasingWindowListener(this);
	protected final HierarchyListener hierarhyListener = new WindowAttachListener(this);
	protected final ComponentAdapter componentAdapter = new GathererHideListener(this);
	/**
	 * At most one panel holds gatherer focus at a time. Read and written only under lock, shared
	 * by all instances.
	 */
	protected static GathererPanel currentGatherer = null;
	protected final static Object lock = new Object();

	/**
	 * Makes this panel the current gatherer and captures the gatherer focus.
	 */
	public void captureFocus()
	{
		synchronized (lock)
		{
			boolean needUnsetModal = true;

			if (null != currentGatherer)
			{
				/*
				 * Save the modality if old gatherer is in modal dialog
				 */
				boolean sameWindow = currentGatherer.parentWindow == parentWindow;

				// In the same window the old panel already unset the modality. Its saved flag is
				// inherited so it can be restored later.
				if (sameWindow)
				{
					parentWindowWasModal = currentGatherer.parentWindowWasModal;
				}

				// Prevent unsetting modal for the current gatherer
				needUnsetModal = !sameWindow;
				// Modality is restored only when moving to another window. Within one window the
				// dialog stays non-modal.
				currentGatherer.releaseFocusUnlocked(!sameWindow);
			}

			currentGatherer = this;

			// If the tool is already active, capture, the modality change and the focus request
			// are skipped. Only the toggle model is updated.
			if (!gatherer.isActive())
			{
				gatherer.captureFocus();

				if (needUnsetModal)
				{
					// Unset the parent modality to enable the panel window focus
					unsetParentModal();
				}

				if (parentWindow != null)
				{
					// Focus is requested after pending events, once the dialog has been shown
					// again by unsetParentModal.
					SwingUtilities.invokeLater(new FocusRequestTask(this));
				}
			}

			captureFocusModel.setSelected(true);
		}
	}

	/**
	 * Release the focus from the gatherer holder
	 */
	public void releaseFocus()
	{
		synchronized (lock)
		{
			// Only the current gatherer can release. Calls from other panels do nothing.
			if (this == currentGatherer)
			{
				currentGatherer = null;
				releaseFocusUnlocked(true);
			}
		}
	}

	/**
	 * Caller must hold lock. Does nothing while the tool is inactive.
	 */
	protected void releaseFocusUnlocked(boolean restoreModality)
	{
		if (gatherer.isActive())
		{
			gatherer.releaseFocus();
			captureFocusModel.setSelected(false);

			if (null != parentWindow)
			{
				parentWindow.removeComponentListener(componentAdapter);
			}

			if (restoreModality)
			{
				restoreParentModality();
			}
		}
	}

	protected void unsetParentModal()
	{
		if (null != parentWindow && parentWindow instanceof JDialog)
		{
			JDialog dialog = (JDialog) parentWindow;

			if (dialog.isModal())
			{
				parentWindowWasModal = true;
				// A modality change takes effect only when the dialog is hidden and shown again,
				// so it is hidden, changed and re-shown.
				dialog.setVisible(false);
				dialog.setModal(false);
				dialog.setVisible(true);
			}
		}
	}

	protected void restoreParentModality()
	{
		if (null != parentWindow && parentWindow instanceof JDialog)
		{
			JDialog dialog = (JDialog) parentWindow;

			// Only a dialog that was modal and is still showing is re-shown. A hidden dialog is
			// left non-modal.
			if (parentWindowWasModal && dialog.isVisible())
			{
				dialog.setVisible(false);
				dialog.setModal(parentWindowWasModal);
				dialog.setVisible(true);
			}
		}
	}

	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);

		// A disabled panel never keeps gatherer focus. Release also deselects the capture button.
		if (!b && gatherer.isActive())
		{
			releaseFocus();
		}

		// Enable/disable button
		captureFocusModel.setEnabled(b);
	}

	public Window getParentWindow()
	{
		return parentWindow;
	}
}
