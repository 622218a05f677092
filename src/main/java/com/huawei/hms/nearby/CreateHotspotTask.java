package com.huawei.hms.nearby;

/**
 * Waits for Wi-Fi, which createChannel has just switched on, then creates the P2P group. The
 * Wi-Fi broadcast wakes it through sStateLock; if Wi-Fi is still off when the wait ends the
 * group creation fails.
 */
class CreateHotspotTask implements Runnable {
    final WifiChannelManager manager;

    CreateHotspotTask(WifiChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        synchronized (manager.sStateLock) {
            if (!manager.isWifiEnabled()) {
                try {
                    manager.sStateLock.wait(NearbyConfig.getWaitTimeout());
                } catch (InterruptedException e) {
                    Logger.w("WifiChannelManager", "wait for wifi interrupted");
                }
            }
        }
        if (manager.isWifiEnabled()) {
            manager.chooseP2pGroupOwner();
        } else {
            Logger.w("WifiChannelManager", "wifi not enabled, create GO failed");
            manager.sendAdvertiserMessage(WifiChannelManager.MESSAGE_ADVERTISER_STATE_WIFI_GROUP_CREATE_FAILED);
        }
    }
}
