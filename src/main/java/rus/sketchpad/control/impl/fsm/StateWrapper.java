/*
 * Adapts an interactive state to step actions. On start it makes that state the tool's input
 * handler and pushes a new argument frame before starting the state.
 */
package rus.sketchpad.control.impl.fsm;

import app.sketchpad.commands.NestedTransaction;

public final class StateWrapper implements StepActions {
    final AbstractFsmController tool;
    private final InteractiveState state;
        
    public StateWrapper(AbstractFsmController tool, InteractiveState state) {
        this.tool = tool;
        this.state = state;
    }
        
    public void start() {
        tool.inputHandler = state;
        NestedTransaction context;
        // The first frame on an empty stack gets no nested transaction. Later frames open one
        // under the tool's transaction, so each step's commands are grouped.
        if (tool.argumentStack.isEmpty()) {
            context = null;
        } else  {
            context = tool.getTransaction().beginNested();
        }
        StepArguments arguments = new StepArguments(context, tool.inputHandler);
        tool.argumentStack.push(arguments);
        state.start();
        AbstractFsmController.log.info(this + ":start -> push");
    }
        
    public void end() {
        // Nothing is popped from the argument stack here.
        state.end();        
        AbstractFsmController.log.info(this + ":end");
    }

    public InteractiveState getState() {
        return state;
    }
        
    @Override
    public String toString() {
        return "wrapper[" + state + "]";
    }    
}
