package com.huawei.hms.nearby.discovery;

import com.huawei.hms.support.api.client.Status;

/**
 * Outcome of a connection; status code 0 means connected.
 */
public final class ConnectResult {
    private final Status status;

    public ConnectResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
