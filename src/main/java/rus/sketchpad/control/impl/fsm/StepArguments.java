package rus.sketchpad.control.impl.fsm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import commands.StepContext;

final class StepArguments {
    
    private final StepContext context;
    private final StepActions state;
    
    private final List arguments = new ArrayList(5);
    
    public StepArguments(StepContext context, StepActions state) {
        this.context = context;
        this.state = state;
    }
    
    public void push(Object argument) {
        arguments.add(argument);
    }
    
    public List getArguments() {
        return Collections.unmodifiableList(arguments);
    }
}
