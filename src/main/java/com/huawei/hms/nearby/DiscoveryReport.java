package com.huawei.hms.nearby;

/**
 * Event data for a found endpoint: the uid that discovered it and the radio it came from
 * ("wifi", "ble", "br").
 */
public class DiscoveryReport {
    private final int appId;
    private final String deviceType;

    public DiscoveryReport(int appId, String deviceType) {
        this.appId = appId;
        this.deviceType = deviceType;
    }

    public int getAppId() {
        return appId;
    }

    public String getData() {
        return "{\"deviceType\":\"" + deviceType + "\"}";
    }
}
