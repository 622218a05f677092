package com.huawei.hms.nearby;

/**
 * Wi-Fi upgrade events reported by ChannelManager.
 */
public interface PipeEventCallback {
    void onWifiCtrlMsg(int event);

    void onCreateResult(boolean result, int reason);

    void onConnectResult(boolean result, String remoteEndpointId, int triggerField, WifiSession wifiSession);
}
