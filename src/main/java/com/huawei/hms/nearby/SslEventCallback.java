package com.huawei.hms.nearby;

/**
 * Handshake events: the session name, then the auth source (or a failure result 1, 2 or 3).
 */
public interface SslEventCallback {
    void onCreateConnection(String authSource);

    void onNameReceived(String name);

    void onResult(int status);
}
