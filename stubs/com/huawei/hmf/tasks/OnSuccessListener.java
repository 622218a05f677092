package com.huawei.hmf.tasks;

/**
 * Stand-in for the HMS task library's success listener (not served).
 *
 * @param <TResult> result type of the task
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
