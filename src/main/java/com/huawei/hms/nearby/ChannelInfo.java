package com.huawei.hms.nearby;

/**
 * The Wi-Fi link one side offers or uses: channel type (1 P2P group, 2 hotspot), SSID, passphrase,
 * address, and what the device supports. Sent to the peer in a ChannelInfoTlv.
 */
public class ChannelInfo {
    private int channelType;
    private String ssid;
    private String password;
    private String ipAddress;
    private String macAddress;
    private String bssid;
    private boolean is5GHzSupported;
    private boolean isP2pSupported;

    public ChannelInfo() {
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public boolean is5GHzSupported() {
        return is5GHzSupported;
    }

    public void set5GHzSupported(boolean supported) {
        is5GHzSupported = supported;
    }

    public boolean isP2pSupported() {
        return isP2pSupported;
    }

    public void setP2pSupported(boolean supported) {
        isP2pSupported = supported;
    }
}
