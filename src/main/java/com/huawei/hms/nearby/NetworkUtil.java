package com.huawei.hms.nearby;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers.
 */
public class NetworkUtil {
    /**
     * Null when there is no ConnectivityManager or no active network.
     */
    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return null;
        }
        try {
            return connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            Logger.e("NetworkUtil", "getActiveNetworkInfo: " + e.getMessage());
            return null;
        }
    }
}
