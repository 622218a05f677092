package com.huawei.hms.nearby;

import android.bluetooth.le.AdvertiseCallback;

/**
 * Messages of the BLE advertiser's failure codes.
 */
public final class ErrorCode {
    private ErrorCode() {
    }

    public static String getErrorMsg(int errorCode) {
        switch (errorCode) {
            case AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE:
                return "advertise data too large";
            case AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
                return "too many advertisers";
            case AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED:
                return "advertising already started";
            case AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR:
                return "internal error";
            case AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
                return "advertising not supported";
            default:
                return "unknown error " + errorCode;
        }
    }
}
