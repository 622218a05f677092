package com.tc.library.utils;

import android.util.Log;

import com.tc.library.BuildConfig;

/**
 * Log helper. d, i and e write only in debug builds; eLog always writes.
 */
public class DebugLogUtil {
    private static final String TAG = "DebugLogUtil";

    public static void d(String msg) {
        if (BuildConfig.isDebug) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (BuildConfig.isDebug) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (BuildConfig.isDebug) Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable throwable) {
        if (BuildConfig.isDebug) Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void eLog(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void eLog(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
