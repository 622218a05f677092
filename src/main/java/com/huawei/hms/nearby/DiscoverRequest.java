package com.huawei.hms.nearby;

/**
 * One discovery request: the service id looked for and the medium it was asked with. The service
 * id also names the discovery to the BR radio.
 */
public class DiscoverRequest {
    private final String serviceId;
    private final ConfigHolder config;

    public DiscoverRequest(String serviceId, ConfigHolder config) {
        this.serviceId = serviceId;
        this.config = config;
    }

    public String getDiscoverId() {
        return serviceId;
    }

    public ConfigHolder getConfig() {
        return config;
    }
}
