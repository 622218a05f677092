package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import android.net.wifi.WifiManager;

/**
 * Keeps the WifiManager that the transfer core is initialised with.
 */
public class GetWifiInfo {
    private static final GetWifiInfo INSTANCE = new GetWifiInfo();

    private WifiManager wifiManager;

    public static GetWifiInfo getInstance() {
        return INSTANCE;
    }

    public void init(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }
}
