package rus.sketchpad.control.impl.fsm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.StrongChangeListenerList;

/**
 * Finite state machine implementation. Base element of this FSM - state node
 * ({@linkplain StateNode}).
 *
 */
public final class StateMachine {
    
    /**
     * Set of StateNode object - contains all registred states
     */
    private final Set states;
    
    /**
     * State keys map. Key is an object which identifies the state and value - this state
     */
    private final Map stateByKey = new HashMap();
    
    /**
     * State node of starting state of FSM
     */
    private StateNode startState;

    /**
     * State node of end state of FSM
     */
    private StateNode endState;

    /**
     * Current state node. <code>null</code> until the first transition.
     */
    private StateNode currentStateNode = null;
    
    /**
     * List of change listeners attached to FSM
     */
    private final StrongChangeListenerList listeners 
            = new StrongChangeListenerList(5);

    /**
     * Change event, shared by all notifications
     */
    private final ChangeEvent changeEvent = new ChangeEvent(this);

    /**
     * Set while a transition is in progress.
     */
    private transient boolean inTransition = false;
    

    /**
     * States are looked up by the equals and hashCode of their StepActions key, and that same key
     * object receives the start and end calls.
     */
    public StateMachine() {
        states = new HashSet();
    }
    
    /**
     * Clear all finite state machine data.
     * @throws IllegalStateException if transition is in progress
     */
    public void clear() {
        // Refused during a transition, including a call from a state's start or end or from a
        // change listener.
        if (!inTransition) {
            states.clear();
            stateByKey.clear();
            this.startState = null;
            this.endState = null;
            this.currentStateNode = null;
            inTransition = false;
        } else {
            throw new IllegalStateException("Can't clear FSM during transition in process");
        }
    }

    /**
     * Adds new state into FSM. Only known states can be used in
     * {@link #addTransition(Transition)} method
     * @param stateKey State key object of the new state.
     * @throws IllegalArgumentException if such state key already exist
     */
    public void addState(StepActions stateKey) {
        if (stateByKey.containsKey(stateKey)) {
            throw new IllegalArgumentException(
                    "State key '" + stateKey + "' already exists in FSM");
        }
        StateNode stateNode = new StateNode(stateKey);
        states.add(stateNode);
        stateByKey.put(stateKey, stateNode);
    }

    /**
     * Set known state as a start state of FSM.
     * @throws java.lang.IllegalArgumentException if state is not registred yet.
     */
    public void setStartState(StepActions stateKey) {
        StateNode state = findState(stateKey);
        if (state == null) {
            throw new IllegalArgumentException("State key '" + stateKey + "' is not known yet");
        }
        // reset needs this. Without a start state, reset ends the current state, leaves no current
        // state and then throws NullPointerException.
        this.startState = state;
    }

    /**
     * Set known state as end state.
     * @throws java.lang.IllegalArgumentException if state is not registred yet.
     */
    public void setEndState(StepActions stateKey) {
        StateNode state = findState(stateKey);
        if (state == null) {
            throw new IllegalArgumentException("State key '" + stateKey + "' is not known yet");
        }
        this.endState = state;
    }

    /**
     * Adds possible transition to the FSM. Its from and to states should be
     * registered before (see {@link #addState(StepActions)} method).
     * @param transition Transition to add
     * @throws java.lang.IllegalArgumentException if from or to state
     * is not registered in FSM.
     */
    public void addTransition(Transition transition) {
        StepActions fromState = transition.getFromState();
        StateNode from = findState(fromState);
        // The from state is checked before the to state, and nothing is added if either check
        // fails.
        if (from == null) {
            throw new IllegalArgumentException("'from' state key '" + fromState + "' is not known yet");
        } else {
            StepActions toState = transition.getToState();
            StateNode to = findState(toState);
            if (to != null) {
                from.addTransition(transition.getOnEvent(), to);
            } else {
                throw new IllegalArgumentException("'to' state key '" + toState+ "' is not known yet");
            }
        }
    }

    /**
     * Check if finite state machine is finished (if current state is equal to the
     * end state)
     */
    public boolean isFinished() {
        // Compared by reference. This is also true before the first transition when no end state
        // is set, since both are null.
        return currentStateNode == endState;
    }

    /** Get current state of FSM.
     * @return Current state of finite state machine.
     */
    public StepActions getCurrentState() {
        // Valid only after the first transition, because the current node is null until then.
        return currentStateNode.getAction();
    }

    /** Reset FSM to start state */
    public void reset() {
        transitionTo(startState);
    }
    
    /** Process next FSM event (passed outside).
     * @return Current state of finite state machine.
     * @throws IllegalStateException if FSM is already finished
     */
    public StepActions processEvent(FsmEvent event) {
        if (isFinished()) {
            throw new IllegalStateException("Can't process more events being in 'finished' state");
        } else {
            // The returned action has already had its start called.
            transitionTo(currentStateNode.transition(event));
            return currentStateNode.getAction();
        }
    }

    /** Forcibly change FSM state.
     * @param state State to change to
     * @throws IllegalArgumentException if state is not registred
     */
    public void setStateForcibly(StepActions state) {
        // Bypasses the transition table and the finished check. It can leave the end state, and
        // forcing the current state calls end and then start on the same action.
        StateNode stateNode = (StateNode)stateByKey.get(state);
        if (stateNode != null) {
            transitionTo(stateNode);
        } else {
            throw new IllegalArgumentException("State " + state 
                    + " is unknown (not registred yet)");
        }
    }
 
    private final void transitionTo(StateNode newStateNode) {
        // Blocks re-entry. A start, end or listener that triggers another transition or reset gets
        // IllegalStateException.
        if (inTransition) {
            throw new IllegalStateException("Can't change state when transition already in progress");
        }
        inTransition = true;
        try {
            if (currentStateNode != null) {
                // The order is: old end, switch node, notify listeners, new start. Listeners
                // therefore see the new state before its start has run.
                currentStateNode.getAction().end();
            }
            currentStateNode = newStateNode;
            listeners.fireEvent(changeEvent);
            currentStateNode.getAction().start();
        } finally {
            // Cleared even when end or start throws. If end throws, the old state stays current;
            // if start throws, the new state is already current.
            inTransition = false;
        }
    }
    
    /**
     * Add change listener, that will be notified whenever state will changed
     * @param l listener. NOT NULL.
     */
    public void addChangeListener(ChangeListener l) {
        // All listeners receive one shared ChangeEvent whose source is this FSM.
        listeners.addListener(l);
    }

    /**
     * Remove change listener
     * @param l listener. NOT NULL.
     */
    public void removeChangeListener(ChangeListener l) {
        listeners.removeListener(l);
    }

    /**
     * @return StateNode which is associated with
     * the key, or <code>null</code> if there is none.
     */
    private StateNode findState(StepActions stateKey) {
        return (StateNode)stateByKey.get(stateKey);
    }
}
