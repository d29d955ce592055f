/*
 * State actions for the controller's before-start state. Entering rolls back any open transaction
 * on the owner. Leaving clears the argument stack and unfixes the target frame.
 */
package rus.sketchpad.control.impl.fsm;

class BeforeStartState implements StepActions {
    final AbstractFsmController owner;
    
    BeforeStartState(AbstractFsmController owner) {
        this.owner = owner;
    }
    
    public void start() {
        // A null transaction means nothing is open, so there is nothing to roll back.
        if (owner.transaction != null) {
            owner.transaction.rollback();
        }
        AbstractFsmController.log.info("START_STATE:start -> rollback");
    }
    
    public void end() {
        owner.argumentStack.clear();
        owner.targetFrameFixed = false;
        AbstractFsmController.log.info("START_STATE:end -> stepsMarks.clear");
    }
    
    @Override
    public String toString() {
        return "BEFORE_START_STATE";
    }
}
