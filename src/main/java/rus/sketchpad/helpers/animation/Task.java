package rus.sketchpad.helpers.animation;

/**
 * This class
 * represents task that should be scheduled
 */
public class Task {
    private final String name;
    private final long delay;
    private final boolean periodic;
    private final Runnable task;
    /**
     * Set to true only by the scheduler on unschedule or stopAll; a stopped task is never picked
     * as a group partner.
     */
    private boolean stopped;

    /**
     * Creates new instance
     *
     * @param name     task name
     * @param delay    task delay
     * @param periodic if true, such task will be periodic one
     * @param task     task logic represented by {@link Runnable} instance
     */
    public Task(String name, long delay, boolean periodic, Runnable task) {
        this.name = name;
        this.delay = delay;
        this.periodic = periodic;
        this.stopped = false;
        this.task = task;
    }

    /**
     * @return task name
     */
    public String getName() {
        return name;
    }

    /**
     * @return task delay
     */
    public long getDelay() {
        return delay;
    }

    /**
     * @return true if task is periodic
     */
    public boolean isPeriodic() {
        return periodic;
    }

    /**
     * @return true if task is marked as stopped
     */
    public boolean isStopped() {
        return stopped;
    }

    /**
     * @return task logic
     */
    public Runnable getTask() {
        return task;
    }

    /**
     * Marks that task is stopped
     *
     * @param stopped stopped state, if true task marked as stopped
     */
    protected void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
