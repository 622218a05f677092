package com.huawei.hms.nearby;

import java.util.TimerTask;

/**
 * Fails a Wi-Fi connect that is still being handled when the timeout expires.
 */
class ConnectTimeoutTask extends TimerTask {
    final WifiChannelManager manager;

    ConnectTimeoutTask(WifiChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (!manager.connectPending) {
            Logger.w("WifiChannelManager", "[NEARBY_CONN]wifi connect timeout");
            manager.sendDiscoverMessage(WifiChannelManager.MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED);
        }
    }
}
