/*
 * Gives empty default bodies for every ConnectionCallback event, so a subclass overrides only the
 * events it handles. Only getLabel must be supplied.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothDevice;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pInfo;

public abstract class ConnectionCallbackAdapter implements ConnectionCallback {
    /**
     * The one abstract member; each concrete subclass must return its label.
     */
    public abstract String getLabel();

    public void onStateChanged(int state) {
    }

    public void onDeviceFound(BluetoothDevice device) {
    }

    public void onConnectionInfoChanged(WifiP2pInfo p2pInfo, NetworkInfo networkInfo) {
    }

    public void onEnabledChanged(boolean enabled) {
    }

    public void onStart() {
    }

    public void onError(int error) {
    }

    public void onFlagChanged(boolean flag) {
    }

    public void onStop() {
    }

    public void onTimeout(int timeout) {
    }

    public void onReady(boolean ready) {
    }

    public void onReset() {
    }

    public void onRetry(int retry) {
    }

    public void onAvailabilityChanged(boolean flag) {
    }

    public void onCode(int code) {
    }

    public void onDone(boolean done) {
    }
}
