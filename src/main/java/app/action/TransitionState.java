/*
 * Pass-through state that never stays current: entering it moves the context straight to the named
 * target state, ignoring the parent it was given.
 */
package app.action;

public class TransitionState extends InputState {

	private final String targetState;

	public TransitionState(String id, String targetState) {
		super(id);
		this.targetState = targetState;
		if (targetState == null) {
			throw new IllegalStateException(
					"Malformed transition-to-state-command");
		}
	}

	@Override
	public void setParentState(InputState parentState, StateMachineContext ctx) {
		ctx.transitionTo(targetState);
	}

	public String toString() {
		return "transition[" + targetState + "]";
	}

}
