/*
 * Provides one process-wide scheduled thread pool for delayed and periodic nearby tasks, sized
 * from NearbyConfig and with named threads. The static helpers wrap each command in
 * RunnableWrapper before handing it to the pool. They turn any scheduling exception into a logged
 * null.
 */
package com.huawei.hms.nearby;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Scheduled executor for nearby service tasks.
 *
 */
public class NearbyScheduler extends ScheduledThreadPoolExecutor {
    private static volatile NearbyScheduler instance = null;

    /**
     * The keep-alive value from NearbyConfig is read as seconds.
     */
    private NearbyScheduler() {
        super(NearbyConfig.getCorePoolSize());
        setMaximumPoolSize(NearbyConfig.getMaxPoolSize());
        setKeepAliveTime(NearbyConfig.getKeepAliveTime(), TimeUnit.SECONDS);
        setThreadFactory(new NamedThreadFactory("nearby_service_schedule_thread"));
    }

    public static NearbyScheduler getInstance() {
        if (instance == null) {
            synchronized (NearbyScheduler.class) {
                if (instance == null) {
                    instance = new NearbyScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * These static helpers go through getInstance(), so the scheduler is created on first use.
     */
    public static ScheduledFuture<?> scheduleFixedRate(Runnable command, long initialDelay, long period,
        TimeUnit unit) {
        // Fixed rate spaces runs by period measured from their start times. Any exception, for
        // example from a rejected or null command, is logged and null is returned, so callers must
        // check the future before cancelling it.
        try {
            return getInstance().scheduleAtFixedRate(new RunnableWrapper(command), initialDelay,
                period, unit);
        } catch (Exception e) {
            Logger.e("NstackxScheduleTimer", "schedule task failed, " + e.getMessage());
            return null;
        }
    }

    public static ScheduledFuture<?> scheduleOnce(Runnable command, long delay, TimeUnit unit) {
        try {
            return getInstance().schedule(new RunnableWrapper(command), delay, unit);
        } catch (Exception e) {
            Logger.e("NstackxScheduleTimer", "schedule task failed, " + e.getMessage());
            return null;
        }
    }

    public static ScheduledFuture<?> scheduleFixedDelay(Runnable command, long initialDelay, long delay,
        TimeUnit unit) {
        try {
            // Unlike scheduleFixedRate, each run starts delay after the previous run finishes, so
            // a slow run pushes later runs back.
            return getInstance().scheduleWithFixedDelay(new RunnableWrapper(command), initialDelay, delay, unit);
        } catch (Exception e) {
            Logger.e("NstackxScheduleTimer", "schedule task failed, " + e.getMessage());
            return null;
        }
    }
}
