package com.huawei.hms.nearby;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * Result of the peer discovery that looks for the group owner; the peers arrive through the peer
 * list listener. A failed discovery fails the connect.
 */
class DiscoverPeersListener implements WifiP2pManager.ActionListener {
    final WifiChannelManager manager;
    final String mac;

    DiscoverPeersListener(WifiChannelManager manager, String mac) {
        this.manager = manager;
        this.mac = mac;
    }

    @Override
    public void onSuccess() {
        Logger.d("WifiChannelManager", "discover peers started, GO " + AddressMasker.maskAddress(mac));
    }

    @Override
    public void onFailure(int reason) {
        Logger.w("WifiChannelManager", "discover peers failed, reason " + reason);
        manager.sendDiscoverMessage(WifiChannelManager.MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED);
    }
}
