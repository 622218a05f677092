package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;

/**
 * Follows the Bluetooth adapter state for a Discoverer: discovery starts when Bluetooth comes on
 * (Discoverer only asks for it to be switched on when it is off) and stops when it goes off.
 */
class DiscoverCallbackImpl extends ConnectionCallbackAdapter {
    private final Discoverer discoverer;

    DiscoverCallbackImpl(Discoverer discoverer) {
        this.discoverer = discoverer;
    }

    @Override
    public String getLabel() {
        return "DiscoverCallbackImpl";
    }

    @Override
    public void onError(int state) {
        if (state == BluetoothAdapter.STATE_ON) {
            Logger.info("NearbyDiscover", "Bluetooth on, start discover.");
            discoverer.startBrAndBleDiscover();
        } else if (state == BluetoothAdapter.STATE_OFF) {
            Logger.info("NearbyDiscover", "Bluetooth off, stop discover.");
            discoverer.stopBrAndBleDiscover();
        }
    }
}
