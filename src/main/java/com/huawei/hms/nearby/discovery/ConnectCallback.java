package com.huawei.hms.nearby.discovery;

/**
 * App callback of a connection's life: established, result, disconnected. Runs on the main thread.
 */
public abstract class ConnectCallback {
    /**
     * The connection is set up and waits for both sides to accept.
     *
     * @param endpointId A String indicates remote endpoint ID.
     * @param connectInfo Name and auth code of the remote endpoint.
     */
    public abstract void onEstablish(String endpointId, ConnectInfo connectInfo);

    /**
     * Outcome of the connection; status code 0 means both sides accepted.
     *
     * @param endpointId A String indicates remote endpoint ID.
     * @param result The connection result.
     */
    public abstract void onResult(String endpointId, ConnectResult result);

    /**
     * The connection is gone.
     *
     * @param endpointId A String indicates remote endpoint ID.
     */
    public abstract void onDisconnected(String endpointId);
}
