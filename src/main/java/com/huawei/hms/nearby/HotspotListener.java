package com.huawei.hms.nearby;

/**
 * Local-only hotspot events forwarded by HotspotManager.
 */
public interface HotspotListener {
    void onStarted();

    void onFailed(int reason);

    void onStopped();
}
