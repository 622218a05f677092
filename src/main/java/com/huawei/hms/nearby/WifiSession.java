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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
