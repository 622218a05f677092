package com.huawei.hms.nearby.discovery;

/**
 * App callback of a scan. Runs on the main thread.
 */
public abstract class ScanEndpointCallback {
    /**
     * A broadcasting endpoint was found.
     *
     * @param endpointId A String indicates remote endpoint ID.
     * @param scanEndpointInfo Information of the endpoint.
     */
    public abstract void onFound(String endpointId, ScanEndpointInfo scanEndpointInfo);

    /**
     * A found endpoint is no longer seen.
     *
     * @param endpointId A String indicates remote endpoint ID.
     */
    public abstract void onLost(String endpointId);
}
