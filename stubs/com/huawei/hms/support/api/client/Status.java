package com.huawei.hms.support.api.client;

/**
 * Stand-in for the HMS base library's Status (not served): a status code and its message.
 */
public class Status {
    private final int statusCode;

    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
