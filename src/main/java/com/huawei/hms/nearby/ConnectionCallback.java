package com.huawei.hms.nearby;

import android.bluetooth.BluetoothDevice;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pInfo;

/**
 * System events dispatched by CallbackManager. ConnectionCallbackAdapter gives empty defaults.
 */
public interface ConnectionCallback {
    String getLabel();

    void onStateChanged(int state);

    void onDeviceFound(BluetoothDevice device);

    void onConnectionInfoChanged(WifiP2pInfo p2pInfo, NetworkInfo networkInfo);

    void onEnabledChanged(boolean enabled);

    void onStart();

    void onError(int error);

    void onFlagChanged(boolean flag);

    void onStop();

    void onTimeout(int timeout);

    void onReady(boolean ready);

    void onReset();

    void onRetry(int retry);

    void onAvailabilityChanged(boolean flag);

    void onCode(int code);

    void onDone(boolean done);
}
