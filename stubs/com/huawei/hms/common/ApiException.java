package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the HMS base library's ApiException (not served): a failed call carrying its status.
 */
public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
