package com.huawei.hms.nearby;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * Result of WifiP2pManager.removeGroup. Success is reported by the P2P connection broadcast; a
 * failure ends the removal and is posted to the advertiser state machine.
 */
class RemoveGroupListener implements WifiP2pManager.ActionListener {
    final WifiChannelManager manager;

    RemoveGroupListener(WifiChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess() {
        Logger.d("WifiChannelManager", "remove group success");
    }

    @Override
    public void onFailure(int reason) {
        Logger.w("WifiChannelManager", "remove group failed, reason " + reason);
        manager.mIsGroupRemoving = false;
        manager.sendAdvertiserMessage(WifiChannelManager.MESSAGE_ADVERTISER_STATE_WIFI_GROUP_REMOVE_FAILED);
    }
}
