/*
 * Action controller backed by one selectable command that toggles whether the dispatcher's active
 * controller is pinned. The command's selected state mirrors that flag after attach and after each
 * toggle.
 */
package actions;

import app.action.ActionController;
import app.command.SelectableCommand;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import rus.sketchpad.global.IApplicationGlobal;

public final class PinController extends ActionController {
	private SelectableCommand pinControl;

	public PinController() {
		super("pin-controller");
	}

	@Override
	protected void registerWithDispatcher() {
		pinControl = SelectableCommand.createSelectable(getActionDispatcher(), "pin-controller");
	}

	@Override
	public void attach(IApplicationGlobal app, SheetController dispatcher) {
		super.attach(app, dispatcher);
		// Syncs the selected state as soon as the controller is bound, before any toggle happens.
		updateUI();
	}

	private void updateUI() {
		pinControl.setSelected(getActionDispatcher().isActiveControllerPinned());
	}

	/**
	 * The binding is ignored. Each call flips the pinned flag and then re-syncs the selectable
	 * command to the new value.
	 */
	public void setActionBinding(ActionBinding binding) {
		SheetController dispatcher = getActionDispatcher();
		dispatcher.setControllerPinned(!dispatcher.isActiveControllerPinned());
		updateUI();
	}
}
