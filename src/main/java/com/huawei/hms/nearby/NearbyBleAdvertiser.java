/*
 * Wraps the platform BluetoothLeAdvertiser and tracks which callbacks are currently advertising.
 * startAdvertising checks the adapter, refuses to restart a callback it already holds, and records
 * the callback before starting. stopAdvertising removes the callback, and so does the final
 * onStartFailure of NearbyAdvertiseCallback, so the same callback can be started again later.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

import java.util.HashMap;

/**
 * Nearby Advertiser
 *
 */
public class NearbyBleAdvertiser {
    private static volatile NearbyBleAdvertiser sManager;
    /**
     * Used as a set: each value is the non-null dummy, so a non-null result from remove means the
     * callback was present. Access is guarded by synchronizing on this map.
     */
    private final HashMap<AdvertiseCallback, Object> advCallbacks = new HashMap<>();
    private static final Object dummy = new Object();
    private BluetoothLeAdvertiser mAdvertiser;
    private BluetoothAdapter mAdapter;

    private NearbyBleAdvertiser() {
    }

    /**
     * Get NearbyBleAdvertiser.
     *
     * @return Return the instance of the advertiser
     */
    public static NearbyBleAdvertiser getInstance() {
        if (sManager == null) {
            synchronized (NearbyBleAdvertiser.class) {
                if (sManager == null) {
                    sManager = new NearbyBleAdvertiser();
                }
            }
        }
        return sManager;
    }

    /**
     * Check state of BLE advertising.
     *
     * @return state of advertising
     */
    private int checkAdvertiser() {
        // The adapter and advertiser are cached after the first successful lookup, but isEnabled
        // is checked on every call; the result is 201, 202, 207, or 0 when advertising can start.
        if (mAdapter == null) {
            mAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mAdapter == null) {
                Logger.w("NearbyBleAdvertiser", "fail to get bluetooth adapter");
                return 201;
            }
        }
        if (!mAdapter.isEnabled()) {
            Logger.w("NearbyBleAdvertiser", "bluetooth adapter is not enabled");
            return 202;
        }
        if (mAdvertiser == null) {
            mAdvertiser = mAdapter.getBluetoothLeAdvertiser();
            if (null == mAdvertiser) {
                Logger.w("NearbyBleAdvertiser", "BluetoothLeAdvertiser is null and not support advertiser");
                return 207;
            }
        }
        return 0;
    }

    /**
     * Start BLE advertising.
     */
    public int startAdvertising(AdvertiseSettings settings, AdvertiseData advertiseData,
        NearbyAdvertiseCallback callback) {
        Logger.d("NearbyBleAdvertiser", "startAdvertising");
        int resultCode = checkAdvertiser();
        if (resultCode != 0) {
            Logger.w("NearbyBleAdvertiser", "getBluetoothLeAdvertiser failed:" + resultCode);
            return resultCode;
        }
        synchronized (advCallbacks) {
            // A callback already held gets 0 without a second platform start; after a pause, which
            // removes it, a resume starts it again.
            if (advCallbacks.containsKey(callback)) {
                Logger.i("NearbyBleAdvertiser", "advertise already started");
                return 0;
            }
            try {
                // Recorded before the platform call so that the catch path's stopAdvertising finds
                // it, removes it and stops the advertiser; the monitor is reentrant, so that
                // nested call does not block.
                advCallbacks.put(callback, dummy);
                mAdvertiser.startAdvertising(settings, advertiseData, callback);
                return 0;
            } catch (IllegalArgumentException e) {
                stopAdvertising(callback);
                Logger.w("NearbyBleAdvertiser", "fail to startAdvertising " + e.getMessage());
                return 209;
            }
        }
    }

    /**
     * Stop BLE advertising.
     *
     * @param callback AdvertiseCallback
     */
    public void stopAdvertising(NearbyAdvertiseCallback callback) {
        if (null == callback) {
            Logger.d("NearbyBleAdvertiser", "callback cannot be null!");
            return;
        }
        synchronized (advCallbacks) {
            // Only a held callback reaches the platform stop, so repeated or unknown callbacks do
            // nothing, and mAdvertiser is always set by then.
            if (advCallbacks.remove(callback) != null) {
                mAdvertiser.stopAdvertising(callback);
                Logger.d("NearbyBleAdvertiser", "BluetoothLeAdvertiser stopAdvertising:" + callback);
            }
        }
    }

    /**
     * Nearby AdvertiseCallback
     */
    public abstract static class NearbyAdvertiseCallback extends AdvertiseCallback {
        @Override
        public void onStartSuccess(AdvertiseSettings advertiseSettings) {
            super.onStartSuccess(advertiseSettings);
        }

        /**
         * final, so every failure report, from the platform or from BeaconBleManager's direct
         * calls, first drops the callback from the registry and then reaches onFailure with the
         * message from ErrorCode.
         */
        @Override
        public final void onStartFailure(int errorCode) {
            Logger.w("NearbyBleAdvertiser", "startAdvertise failed:" + errorCode);
            NearbyBleAdvertiser.getInstance()
                .stopAdvertising(this);
            onFailure(errorCode, ErrorCode.getErrorMsg(errorCode));
        }

        public abstract void onFailure(int errCode, String errMsg);
    }
}
