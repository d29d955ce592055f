/*
 * Holds the arguments collected for one state, together with the nested transaction and state it
 * belongs to. Arguments are kept in push order.
 */
package rus.sketchpad.control.impl.fsm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sketchpad.commands.NestedTransaction;

final class StepArguments {
    
    private final NestedTransaction context;
    private final StepActions state;
    
    private final List arguments = new ArrayList(5);
    
    public StepArguments(NestedTransaction context, StepActions state) {
        this.context = context;
        this.state = state;
    }
    
    public void push(Object argument) {
        arguments.add(argument);
    }
    
    public List getArguments() {
        // The returned view reflects later pushes but rejects changes made through it.
        return Collections.unmodifiableList(arguments);
    }
}
