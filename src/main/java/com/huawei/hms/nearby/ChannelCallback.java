package com.huawei.hms.nearby;

/**
 * Results of WifiChannelManager.
 */
public interface ChannelCallback {
    void onCreateResult(boolean result, int code, ChannelInfo channelInfo);

    void onReleaseResult(boolean result, int code);

    void onChannelStateChanged(int state);

    void onConnectResult(boolean result, int code, String ip, WifiSession session);
}
