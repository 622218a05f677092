package com.huawei.hmf.tasks;

/**
 * Stand-in for the HMS task library's failure listener (not served).
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
