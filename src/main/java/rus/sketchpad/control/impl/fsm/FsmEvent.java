/*
 * Named state machine event. Without equals or hashCode, two events with equal names stay distinct
 * objects.
 */
package rus.sketchpad.control.impl.fsm;

/** Finite state machine event. */
public final class FsmEvent {
    
    private final String name;

    public FsmEvent(String name) {
        this.name = name;
    }
    
    @Override
    public String toString() {
        return name;
    }
}
