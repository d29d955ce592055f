/*
 * Is one node of the state machine's graph, holding the step actions to run and the outgoing
 * transitions keyed by event. Equality and hash code depend only on the action, so nodes with
 * equal actions count as the same node.
 */
package rus.sketchpad.control.impl.fsm;

import java.util.HashMap;
import java.util.Map;

class StateNode {
    private final StepActions action;
    private final Map transitions = new HashMap(5);
    
    public StateNode(StepActions action) {
        this.action = action;
    }
    
    public StepActions getAction() {
        return action;
    }
    
    public StateNode transition(FsmEvent idx) {
        StateNode ret = (StateNode) transitions.get(idx);
        // An event with no registered transition is an error; the machine never silently stays in
        // the current state.
        if (ret == null) throw new IllegalArgumentException(
            "Event '" + idx + "' is not known for current state ('" +  action + "')"
        );                            
        return ret;
    }
    
    public void addTransition(FsmEvent idx, StateNode node) {
        // Each event may lead to only one node from a given state, so a second registration for
        // the same event is rejected.
        if (transitions.containsKey(idx)) throw new IllegalArgumentException(
            "Transition for event '" + idx + "' was already registred ( -> '" +
                transitions.get(idx) + "')");
        transitions.put(idx, node);
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if ((o == null) || (getClass() != o.getClass())) return false;

        final StateNode that = (StateNode) o;

        if (!action.equals(that.action)) return false;
        
        return true;
    }

    @Override
    public int hashCode() {
        return action.hashCode();
    }

}
