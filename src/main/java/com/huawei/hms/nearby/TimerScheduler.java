package com.huawei.hms.nearby;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One shared java.util.Timer for the engine's TimerTasks. The task passed in runs inside a
 * guard that logs what it throws, so one failing task does not end the timer thread and with it
 * every other task; the guard is what is scheduled and returned, so cancelling it stops it.
 */
public class TimerScheduler {
    private static final TimerScheduler INSTANCE = new TimerScheduler();
    private static Timer timer;

    private TimerScheduler() {
    }

    public static TimerScheduler getInstance() {
        ensureStarted();
        return INSTANCE;
    }

    /**
     * Also replaces a timer that a failed schedule dropped because its thread had ended.
     */
    public static synchronized void ensureStarted() {
        if (timer == null) {
            timer = new Timer("nearby_timer", true);
        }
    }

    private static TimerTask guard(final TimerTask task) {
        final Runnable guarded = new RunnableWrapper(task);
        return new TimerTask() {
            @Override
            public void run() {
                guarded.run();
            }

            @Override
            public boolean cancel() {
                task.cancel();
                return super.cancel();
            }
        };
    }

    public static synchronized TimerTask schedule(TimerTask task, long delay) {
        task = guard(task);
        ensureStarted();
        try {
            timer.schedule(task, delay);
        } catch (IllegalStateException e) {
            timer = null;
            ensureStarted();
            timer.schedule(task, delay);
        }
        return task;
    }

    public static synchronized TimerTask schedule(TimerTask task, long delay, long period) {
        task = guard(task);
        ensureStarted();
        try {
            timer.schedule(task, delay, period);
        } catch (IllegalStateException e) {
            timer = null;
            ensureStarted();
            timer.schedule(task, delay, period);
        }
        return task;
    }
}
