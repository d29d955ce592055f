/*
 * Base tool that links a selectable command's checked state to controller activation and gives
 * default input handling. On activation it replaces the dispatcher's controller with itself and
 * marks the bound command selected, unselecting whichever command was selected before. Escape
 * calls cancel, which unpins the controller, and clearInput also unselects the command. Most input
 * callbacks are empty for subclasses to override; mouse exit clears the canvas rollover and
 * Shift+wheel changes the canvas scale.
 */
package app.action;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashMap;
import java.util.Map;

import org.pietschy.command.ActionCommand;

import app.command.SelectableCommand;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.InputListener;
import app.sketchpad.controller.MouseEvents;

public abstract class AbstractCommandTool extends ActionController
		implements InputListener {

	/**
	 * The command currently shown as selected; it is first created in registerWithDispatcher and
	 * is swapped when activation arrives through a different selectable command.
	 */
	protected SelectableCommand toggle;

	private final static Map registry = new HashMap();

	public AbstractCommandTool(String id) {
		super(id);
	}

	@Override
	protected void registerWithDispatcher() {
		toggle = SelectableCommand
				.createSelectable(getActionDispatcher(), getTypeID());
	}

	/**
	 * A null or non-selectable command keeps the existing toggle, which is still set selected, so
	 * activation always leaves some command checked when one exists.
	 */
	protected void selectCommand(ActionCommand command) {
		if (command != null && command instanceof SelectableCommand) {
			if (toggle != null && toggle.isSelected()) {
				toggle.setSelected(false);
			}
			toggle = (SelectableCommand) command;
		}
		if (toggle != null) {
			toggle.setSelected(true);
		}
	}

	protected void deselectCommand() {
		if (toggle != null) {
			toggle.setSelected(false);
		}
	}

	public void onActivate(ActionBinding binding) {
		getActionDispatcher().replaceController(this);
		selectCommand(binding.getActionCommand());
	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseMoved(MouseEvent e) {

	}

	public void mouseDragged(MouseEvent e) {

	}

	public void mouseReleased(MouseEvent e) {

	}

	public void mouseClicked(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

	}

	public void mouseExited(MouseEvent e) {
		getViewCanvas().clearRollover();
	}

	public void keyTyped(KeyEvent e) {

	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			cancel();
		}
	}

	public void keyReleased(KeyEvent e) {

	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		if (MouseEvents.isShiftPressed(e)) {
			int notches = e.getWheelRotation();
			double scale = getViewCanvas().getScale() + notches;
			// Each wheel notch adds one scale unit, and the result must lie strictly between 1 and
			// 100000: scale 2 with rotation -1 gives 1 and is dropped, while scale 5 with rotation
			// +3 becomes 8.
			if (scale > 1 && scale < 100000) {
				getViewCanvas().setScale(scale);
			}
		}
	}

	public void focusGained(FocusEvent e) {

	}

	public void focusLost(FocusEvent e) {

	}

	public void cancel() {
		getActionDispatcher().unpinController();
	}

	/**
	 * отменяет текущее действие и снимает выбор команды
	 */
	public void clearInput() {
		cancel();
		deselectCommand();
	}

	public String toString() {
		return getClass().getName();
	}
}
