package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the engine's calls off the main thread, one at a time in the order they were submitted, so
 * a stop issued before a start is done before it. Each call's result completes its task.
 */
public final class NearbyTaskExecutor {
    private static final ExecutorService EXECUTOR =
            Executors.newSingleThreadExecutor(new NamedThreadFactory("NearbyTask"));

    private NearbyTaskExecutor() {
    }

    /**
     * @param context The caller's context.
     * @param type 1 for the calls that start scanning or broadcasting, 0 for the others.
     * @param callable The call; what it throws fails the task.
     * @return <code>Task</code> Completed when the call returns.
     */
    public static Task<Void> submit(Context context, int type, Callable<Void> callable) {
        Task<Void> task = new Task<>();
        EXECUTOR.execute(() -> {
            try {
                task.setResult(callable.call());
            } catch (Exception e) {
                Logger.warn("NearbyTaskExecutor", "task of type " + type + " failed: " + e.getMessage());
                task.setException(e);
            }
        });
        return task;
    }
}
