/*
 * End state of the controller's machine: entering it closes the current command by committing or
 * rolling back the controller's transaction and, when clearSelection is set, clearing the sheet
 * selection.
 */
package rus.sketchpad.control.impl.fsm;

class FinalState implements StepActions {
    final AbstractFsmController controller;

    FinalState(AbstractFsmController controller) {
        this.controller = controller;
    }


    public void start() {
        // A null at the head of the queue is a reset requested during the transition that led
        // here, so the edits are rolled back instead of committed under getCommitName.
        // inputHandler is cleared in both cases.
        if (!controller.queuedEvents.isEmpty() && null == controller.queuedEvents.get(0)) {
            AbstractFsmController.log.info("FINAL_STATE:end -> rollback (reset queued)");
            controller.inputHandler = null;
            controller.transaction.rollback();
        } else {
            AbstractFsmController.log.info("FINAL_STATE:end -> commit");
            controller.inputHandler = null;
            controller.transaction.commitWithDescription(controller.getCommitName());
        }
        if (controller.clearSelection)
            controller.getSheet().getSelection().clear();

        AbstractFsmController.log.info("FINAL_STATE:start");
    }

    public void end() {
        // do nothing :)
    }

    @Override
    public String toString() {
        return "FINAL_STATE";
    }
}
