package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HMS task library's Task (not served): the result of an asynchronous call. The
 * engine's executor completes it once with a result or an exception; success and failure listeners
 * run on the main thread, whether they were added before or after completion.
 *
 * @param <TResult> result type
 */
public class Task<TResult> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<OnSuccessListener<TResult>> successListeners = new ArrayList<>();

    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    private boolean complete;

    private TResult result;

    private Exception exception;

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            MAIN.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            MAIN.post(() -> listener.onFailure(exception));
        }
        return this;
    }

    /**
     * Completes the task with a result. A task completes only once; later calls are ignored.
     */
    public void setResult(TResult value) {
        synchronized (this) {
            if (complete) {
                return;
            }
            result = value;
            complete = true;
        }
        for (OnSuccessListener<TResult> listener : successListeners) {
            MAIN.post(() -> listener.onSuccess(value));
        }
    }

    /**
     * Completes the task with a failure. A task completes only once; later calls are ignored.
     */
    public void setException(Exception e) {
        synchronized (this) {
            if (complete) {
                return;
            }
            exception = e;
            complete = true;
        }
        for (OnFailureListener listener : failureListeners) {
            MAIN.post(() -> listener.onFailure(e));
        }
    }
}
