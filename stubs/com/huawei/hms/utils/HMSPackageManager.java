package com.huawei.hms.utils;

import android.content.Context;

/**
 * Stand-in for HMS Core's package manager helper: there is no HMS Core on this phone, so its
 * version code is 0. The nearby engine runs embedded in the app.
 */
public class HMSPackageManager {
    private static HMSPackageManager instance;

    private HMSPackageManager() {
    }

    public static synchronized HMSPackageManager getInstance(Context context) {
        if (instance == null) {
            instance = new HMSPackageManager();
        }
        return instance;
    }

    public int getHmsVersionCode() {
        return 0;
    }
}
