package com.huawei.hms.nearby;

/**
 * Report of one Wi-Fi link attempt: the peer's channel type, the result and its reason, the link
 * type ("STA->GO", "GC->GO", ...) and the app id it belongs to.
 */
public class WifiSession {
    private int channelType;
    private String result;
    private String description;
    private String linkType;
    private int resultCode;

    public WifiSession() {
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
