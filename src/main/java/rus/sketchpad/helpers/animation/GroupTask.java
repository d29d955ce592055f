package rus.sketchpad.helpers.animation;

import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import rus.sketchpad.view.Dialogs;

final class GroupTask extends EdtTimerTask {
    private final Runnable runnable = new GroupRunnable(this);
    final List tasks = new LinkedList();

    public GroupTask() {
        // Passes null because run is overridden to use the group runnable instead.
        super(null);
    }

    public void addTask(Task task) {
        tasks.add(task);
    }

    public void removeTask(Task task) {
        tasks.remove(task);
    }

    public boolean detach(final Task task) {
        removeTask(task);
        // Only the last detached member cancels the timer; until then the others keep running.
        if (tasks.isEmpty()) {
            cancel();
            return true;
        }
        return false;
    }

    /**
     * A failure in any member cancels the whole group, stopping every member with it.
     */
    public void run() {
        try {
            // run all grouped actions on the EDT and wait for them to finish
            SwingUtilities.invokeAndWait(runnable);
        } catch (Throwable t) {
            TaskScheduler.log.error("Error in timer", t);
            cancel(); // stop this task, if any error happened
            Dialogs.showScriptException(t);
        }
    }
}
