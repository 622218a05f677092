package com.huawei.hms.nearby;

/**
 * Found and lost endpoints of a discovery, called by EndpointManager.
 */
public abstract class DiscoveryCallback {
    public abstract void onFound(String endpointId, DiscoveredEndpoint endpoint, DiscoveryReport report);

    public abstract void onLost(String endpointId);
}
