/*
 * Holds the values one connection request carries: service and endpoint ids, auth token, peer
 * policy, scan and advertise mode bytes and a channel policy. Only the channel policy can change
 * after construction; the constructor fixes everything else.
 */
package com.huawei.hms.nearby;

public class ConnectionParams {
    private String serviceId;
    private String endpointId;
    private InnerPolicy peerInfo;
    private String authToken;
    private byte scanMode;
    private byte advertiseMode;
    private InnerChannelPolicy channelPolicy;

    public ConnectionParams() {
        // Leaves every reference null and both mode bytes zero; channelPolicy stays null until
        // setChannelPolicy is called.
        this(null, null, null, null, (byte) 0, (byte) 0);
    }

    /**
     * Stores each argument as given, with no null or range checks.
     */
    public ConnectionParams(String serviceId, String authToken, InnerPolicy peerInfo, String endpointId,
                            byte scanMode, byte advertiseMode) {
        this.serviceId = serviceId;
        this.authToken = authToken;
        this.peerInfo = peerInfo;
        this.endpointId = endpointId;
        this.scanMode = scanMode;
        this.advertiseMode = advertiseMode;
    }

    public InnerChannelPolicy getChannelPolicy() {
        return channelPolicy;
    }

    public void setChannelPolicy(InnerChannelPolicy channelPolicy) {
        this.channelPolicy = channelPolicy;
    }

    public byte getScanMode() {
        return this.scanMode;
    }

    public String getEndpointId() {
        return this.endpointId;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public InnerPolicy getPeerInfo() {
        return this.peerInfo;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public byte getAdvertiseMode() {
        return this.advertiseMode;
    }
}
