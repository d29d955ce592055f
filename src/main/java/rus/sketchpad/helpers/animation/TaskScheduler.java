package rus.sketchpad.helpers.animation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.IApplicationGlobal;

/**
 * This Manager is responsible for
 * managing {@link Task} scheduling and
 * invocation on EDT
 */
public final class TaskScheduler {
    static final Log log = LogFactory.getLog(TaskScheduler.class);

    // timer
    private Timer timer = null;

    // scheduled tasks
    private final Map scheduled = Collections.synchronizedMap(new HashMap(25));

    /**
     * Creates new instance
     *
     * @param global global reference
     */
    public TaskScheduler(final IApplicationGlobal global) {
        // The timer thread starts at construction, so tasks can be scheduled right away.
        start();
    }

    /**
     * @return has tasks
     */
    public boolean hasTasks() {
        return !scheduled.isEmpty();
    }

    /**
     * Schedules task
     *
     * @param task    task instance, could not be <code>null</code>
     * @param fpsMode if true, FPS(*10) is logged for the task, and a periodic task
     *                is grouped with an existing task of the same delay.
     */
    public void schedule(final Task task, final boolean fpsMode) {
        // Checked by instance: scheduling the same Task twice throws, but a new Task with equal
        // fields does not.
        if (scheduled.containsKey(task)) {
            throw new IllegalArgumentException("Task " + task + " already scheduled");
        }
        EdtTimerTask timerTask = null;
        if (fpsMode) {
            // If a group is formed below, this counter is never scheduled and the group logs no
            // FPS.
            timerTask = new FpsCounterTask(task);

            // search for an existing task with same delay and periodic flag
            if (task.isPeriodic()) {
                for (Iterator iterator = scheduled.keySet().iterator(); iterator.hasNext(); ) {
                    Task existingTask = (Task) iterator.next();
                    if ((existingTask.getDelay() == task.getDelay()) &&
                            (existingTask.isPeriodic() == task.isPeriodic()) &&
                            (!existingTask.isStopped()) // skip cancelled tasks
                            ) {
                        // timer task the existing one currently runs with
                        EdtTimerTask oldTimerTask = (EdtTimerTask) scheduled.get(existingTask);
                        // create new group task
                        GroupTask groupTask = new GroupTask();
                        // add the new task and every task of the old timer task to the group
                        groupTask.addTask(task);
                        // The old timer task may already be a group, so every task mapped to it
                        // moves to the new group. setValue is not a structural change.
                        for (Iterator members = scheduled.entrySet().iterator(); members.hasNext(); ) {
                            Map.Entry member = (Map.Entry) members.next();
                            if (member.getValue() == oldTimerTask) {
                                groupTask.addTask((Task) member.getKey());
                                member.setValue(groupTask); // override tasks mapping
                            }
                        }
                        // use group task to schedule
                        timerTask = groupTask;

                        // Cancelled old timer tasks cannot be rescheduled, so the group restarts
                        // with a fresh first delay and every member shifts phase.
                        oldTimerTask.cancel(); // all tasks will be scheduled below
                        // Only the first matching task is used.
                        break;
                    }
                }
            }
        } else {
            timerTask = new OneShotTask(task);
        }

        // Mapped before scheduling so the entry exists by the time the first run happens.
        scheduled.put(task, timerTask);
        if (task.isPeriodic()) {
            timer.schedule(timerTask, task.getDelay(), task.getDelay());
        } else {
            timer.schedule(timerTask, task.getDelay());
        }
    }

    /**
     * Stops all tasks
     */
    public void stopAll() {
        for (Iterator i = scheduled.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            final Task task = (Task) entry.getKey();
            EdtTimerTask timerTask = (EdtTimerTask) entry.getValue();
            // For a group, detach cancels the timer only once its last member is removed, which
            // this loop always reaches.
            timerTask.detach(task);
            i.remove();
            task.setStopped(true); // mark as cancelled
        }
        log.info("stopAllTasks");
    }

    /**
     * Unschedules specified task
     *
     * @param task task to unschedule
     * @return true if such task was actually scheduled. Otherwise,
     *         false
     */
    public boolean unschedule(final Task task) {
        // Removed before detach, so a second call returns false.
        EdtTimerTask edtTask = (EdtTimerTask) scheduled.remove(task);
        if (edtTask != null) {
            edtTask.detach(task);
            task.setStopped(true); // mark as cancelled
            return true;
        }
        return false;
    }

    /**
     * Starts scheduling thread
     */
    public void start() {
        if (timer == null) {
            // Non-daemon thread: it keeps the JVM alive until stop is called.
            timer = new Timer(false);
        }
    }

    /**
     * Stops scheduling thread
     */
    public void stop() {
        // Scheduled entries are kept, so hasTasks may still be true. Calling stop or schedule
        // again without start throws on the null timer.
        timer.cancel();
        timer = null;
    }
}
