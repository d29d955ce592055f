package rus.sketchpad.helpers.animation;

import java.util.TimerTask;

import javax.swing.SwingUtilities;

import rus.sketchpad.view.Dialogs;

/**
 * TimerTask that runs its Runnable on the EDT and blocks the timer thread until it returns. Any
 * failure cancels this timer task for good.
 */
abstract class EdtTimerTask extends TimerTask {
    private final Runnable runnable;

    public EdtTimerTask(final Runnable myRunnable) {
        this.runnable = myRunnable;
    }

    /**
     * Returns whether detaching the given task ended this timer task; by default nothing is
     * cancelled.
     */
    public boolean detach(final Task task) {
        return false;
    }

    public void run() {
        try {
            // run the action on the EDT and wait for it to finish
            SwingUtilities.invokeAndWait(runnable);
        } catch (Throwable t) {
            TaskScheduler.log.error("Error in timer", t);
            cancel(); // stop this task, if any error happened
            Dialogs.showScriptException(t);
        }
    }
}
