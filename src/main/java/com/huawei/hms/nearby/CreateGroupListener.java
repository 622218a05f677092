package com.huawei.hms.nearby;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * Result of WifiP2pManager.createGroup. Success is only logged: the group is reported by the P2P
 * connection broadcast. A failure is posted to the advertiser state machine.
 */
class CreateGroupListener implements WifiP2pManager.ActionListener {
    final WifiChannelManager manager;

    CreateGroupListener(WifiChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess() {
        Logger.d("WifiChannelManager", "create group success");
    }

    @Override
    public void onFailure(int reason) {
        Logger.w("WifiChannelManager", "create group failed, reason " + reason);
        manager.mIsGroupCreated = false;
        manager.sendAdvertiserMessage(WifiChannelManager.MESSAGE_ADVERTISER_STATE_WIFI_GROUP_CREATE_FAILED);
    }
}
