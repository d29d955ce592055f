/*
 * Input state that, on entry, looks up its command by id in the CommandManager and executes it,
 * passing the state machine context as the invoker hint and asking for the controller to be
 * unpinned.
 */
package app.action;

import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;

import app.sketchpad.controller.PinState;

public class CommandState extends DelegatingInputState {

	private final String commandId;
	private final CommandManager cman;
	private final boolean active;

	/**
	 * Uses the command id as the state id as well.
	 */
	public CommandState(CommandManager c, String command, boolean active) {
		this(command, command, c, active);
	}

	public CommandState(String id, String commandId, CommandManager c, boolean active) {
		super(id);
		this.active = active;
		if (c == null) {
			throw new NullPointerException(
					"CommandManager can't be null");
		}
		this.commandId = commandId;
		this.cman = c;
	}

	public String getCommandId() {
		return commandId;
	}

	@Override
	public void setParentState(InputState previous, StateMachineContext ctx) {
		super.setParentState(previous, ctx);

		// The lookup runs on each entry, not at construction, so an unknown id fails with
		// IllegalStateException only when the state is reached.
		ActionCommand actionCommand = cman.getCommand(commandId);
		if (actionCommand == null) {
			throw new IllegalStateException(
					"Attempted to switch to invalid controller: " + commandId);
		}
		// A disabled command is skipped silently; an enabled one runs only if the state is
		// always-active or the command has at least one attached button, otherwise an info line is
		// logged.
		if (actionCommand.isEnabled()) {
			if (active
					|| actionCommand.buttonIterator().hasNext()) {
				actionCommand.putHint(
						"pinning-behaviour",
						PinState.UNPIN_ME);
				actionCommand.putHint(
						"org.pietschy.command.invoker",
						ctx);
				actionCommand.execute();
			} else {
				StateMachineContext.log.info("command '"
						+ actionCommand.getId() + "' is not active");
			}
		}
	}

	public String toString() {
		return "call[" + commandId + "]";
	}

}
