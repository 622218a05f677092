package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

/**
 * Starts and stops BLE scans on the default adapter. Results go to the platform callback.
 * Codes: 0 started, 201 no adapter, 202 Bluetooth off, 203 no LE scanner, 205 the platform
 * refused the scan.
 */
public class BleScanner {
    private static volatile BleScanner instance;

    private BleScanner() {
    }

    public static BleScanner getInstance() {
        if (instance == null) {
            synchronized (BleScanner.class) {
                if (instance == null) {
                    instance = new BleScanner();
                }
            }
        }
        return instance;
    }

    private BluetoothLeScanner getScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return (adapter == null || !adapter.isEnabled()) ? null : adapter.getBluetoothLeScanner();
    }

    public int startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return 201;
        }
        if (!adapter.isEnabled()) {
            return 202;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return 203;
        }
        try {
            scanner.startScan(filters, settings, callback);
            return 0;
        } catch (IllegalStateException | SecurityException e) {
            Logger.w("BleScanner", "startScan failed: " + e.getMessage());
            return 205;
        }
    }

    public void stopScan(ScanCallback callback) {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            return;
        }
        try {
            scanner.stopScan(callback);
        } catch (IllegalStateException | SecurityException e) {
            Logger.w("BleScanner", "stopScan failed: " + e.getMessage());
        }
    }

    /**
     * A platform scan callback that is also told when its scan has started.
     */
    public abstract static class ScanCallback extends android.bluetooth.le.ScanCallback {
        public void onStart() {
        }
    }
}
