package com.huawei.hms.nearby;

/**
 * A remote endpoint as discovery or a connection request reported it. Device type and
 * capability are bitmasks of the transports: 1 BLE, 2 Bluetooth BR, 4 Wi-Fi, 8 pre-BLE. A
 * capability bit means the endpoint can be connected over that transport (4 needs ip and port).
 */
public class EndpointInfo implements Cloneable {
    private byte deviceType;
    private byte capability;
    private byte transportType;
    private String name;
    private String serviceId;
    private String authToken;
    private String ipAddress;
    private int port;
    private String brMacAddress;
    private InnerPolicy peerInfo;
    private InnerChannelPolicy channelPolicy;
    private long timestamp;

    public EndpointInfo(byte deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void updateTimestamp() {
        timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Adds the other report's types and capabilities and takes every field it carries.
     */
    public void merge(EndpointInfo other) {
        if (other == null) {
            return;
        }
        deviceType |= other.deviceType;
        capability |= other.capability;
        if (other.transportType != 0) {
            transportType = other.transportType;
        }
        if (other.name != null) {
            name = other.name;
        }
        if (other.serviceId != null) {
            serviceId = other.serviceId;
        }
        if (other.authToken != null) {
            authToken = other.authToken;
        }
        if (other.ipAddress != null) {
            ipAddress = other.ipAddress;
            port = other.port;
        }
        if (other.brMacAddress != null) {
            brMacAddress = other.brMacAddress;
        }
        if (other.peerInfo != null) {
            peerInfo = other.peerInfo;
        }
        if (other.channelPolicy != null) {
            channelPolicy = other.channelPolicy;
        }
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public boolean hasDeviceType(byte type) {
        return (deviceType & type) != 0;
    }

    public boolean hasCapability(byte type) {
        return (capability & type) != 0;
    }

    public void setCapability(byte capability) {
        this.capability = capability;
    }

    public byte getTransportType() {
        return transportType;
    }

    public void setTransportType(byte transportType) {
        this.transportType = transportType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * The advertiser's service id; it names the RFCOMM service on both sides.
     */
    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setIpAddress(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public String getBrMacAddress() {
        return brMacAddress;
    }

    public void setBrMacAddress(String brMacAddress) {
        this.brMacAddress = brMacAddress;
    }

    /**
     * The medium the endpoint advertises or asks for.
     */
    public InnerPolicy getPeerInfo() {
        return peerInfo;
    }

    public void setPeerInfo(InnerPolicy peerInfo) {
        this.peerInfo = peerInfo;
    }

    public InnerChannelPolicy getChannelPolicy() {
        return channelPolicy;
    }

    public void setChannelPolicy(InnerChannelPolicy channelPolicy) {
        this.channelPolicy = channelPolicy;
    }

    public String getDescription() {
        return "name=" + name + ", type=" + deviceType + ", mac=" + AddressMasker.maskAddress(brMacAddress)
            + ", ip=" + AddressMasker.maskAddress(ipAddress);
    }
}
