/*
 * Wraps one task's action so each timer run executes it on the EDT and counts it, logging the run
 * rate times ten about every two seconds; detach cancels the timer task outright.
 */
package rus.sketchpad.helpers.animation;

final class FpsCounterTask extends EdtTimerTask {
    long windowStart;
    private long frameCount = 0;

    public FpsCounterTask(final Task task) {
        super(task.getTask());
        windowStart = System.currentTimeMillis();
    }

    @Override
    public boolean detach(final Task task) {
        cancel();
        return true;
    }

    @Override
    public void run() {
        super.run();
        long now = System.currentTimeMillis();
        frameCount++;
        if (now - windowStart > 2000) {
            // For example, 50 runs over 2500 ms log 10000*50/2500 = 200, meaning 20 runs per
            // second.
            TaskScheduler.log.info("FPS*10=" + (10000 * frameCount) / (now - windowStart));
            frameCount = 0;
            windowStart = System.currentTimeMillis();
        }
    }
}
