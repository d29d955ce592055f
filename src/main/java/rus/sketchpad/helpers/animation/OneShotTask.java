/*
 * Runs a single task's action on the EDT; detach cancels it and returns true.
 */
package rus.sketchpad.helpers.animation;

final class OneShotTask extends EdtTimerTask {
    public OneShotTask(final Task task) {
        super(task.getTask());
    }

    @Override
    public boolean detach(final Task task) {
        cancel();
        return true;
    }
}
