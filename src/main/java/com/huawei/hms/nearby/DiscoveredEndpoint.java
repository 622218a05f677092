package com.huawei.hms.nearby;

/**
 * A found endpoint as handed to the DiscoveryCallback.
 */
public class DiscoveredEndpoint {
    private final String serviceId;
    private final String endpointName;

    public DiscoveredEndpoint(String serviceId, String endpointName) {
        this.serviceId = serviceId;
        this.endpointName = endpointName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getEndpointName() {
        return endpointName;
    }
}
