package com.huawei.hms.nearby;

/**
 * Runs a scheduled task and logs what it throws, so that one failing run does not end a
 * periodic schedule.
 */
public class RunnableWrapper implements Runnable {
    private final Runnable task;

    public RunnableWrapper(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (RuntimeException e) {
            Logger.e("RunnableWrapper", "task failed, " + e.getMessage());
        }
    }
}
