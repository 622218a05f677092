package com.huawei.hms.nearby;

/**
 * Posts the local-only hotspot result to the advertiser state machine.
 */
class HotspotCallback implements HotspotListener {
    final WifiChannelManager manager;

    HotspotCallback(WifiChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStarted() {
        manager.sendAdvertiserMessage(WifiChannelManager.MESSAGE_ADVERTISER_STATE_HOTSPOT_STARTED);
    }

    @Override
    public void onFailed(int reason) {
        Logger.w("WifiChannelManager", "hotspot start failed, reason " + reason);
        manager.sendAdvertiserMessage(WifiChannelManager.MESSAGE_ADVERTISER_STATE_HOTSPOT_START_FAILED);
    }

    @Override
    public void onStopped() {
        Logger.d("WifiChannelManager", "hotspot stopped");
    }
}
