package com.huawei.hms.nearby;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * Result of the GC connect to the group owner. On success the P2P connection broadcast that
 * follows is taken as this device's GC link.
 */
class ConnectListener implements WifiP2pManager.ActionListener {
    final WifiChannelManager manager;

    ConnectListener(WifiChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess() {
        Logger.d("WifiChannelManager", "gc connect request success");
        manager.mIsP2pGcConnected = true;
    }

    @Override
    public void onFailure(int reason) {
        Logger.w("WifiChannelManager", "gc connect failed, reason " + reason);
        manager.mIsGcConnecting = false;
        manager.sendDiscoverMessage(WifiChannelManager.MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED);
    }
}
