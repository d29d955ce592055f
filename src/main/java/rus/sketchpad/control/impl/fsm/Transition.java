/*
 * Immutable edge of the controller's state machine: when onEvent arrives in fromState, the machine
 * moves to toState.
 */
package rus.sketchpad.control.impl.fsm;

public final class Transition {
    private final StepActions fromState;
    private final StepActions toState;
    private final FsmEvent onEvent;

    /**
     * Nothing is checked, so a step lookup that misses in AbstractFsmController arrives here as a
     * null state.
     */
    public Transition(StepActions fromState,
                      StepActions toState,
                      FsmEvent onEvent) {
        this.fromState = fromState;
        this.toState = toState;
        this.onEvent = onEvent;
    }

    public StepActions getFromState() {
        return fromState;
    }

    public StepActions getToState() {
        return toState;
    }

    public FsmEvent getOnEvent() {
        return onEvent;
    }

}
