/*
 * Keeps a record of every BLE scan and advertisement it starts, so they can all be stopped and
 * restarted when the state receiver reports Bluetooth or availability changes. A start call checks
 * its arguments and the adapter. If Bluetooth is disabled, it asks the adapter to enable itself
 * and stores the request for later. Otherwise it starts the work through BleScanner or
 * NearbyBleAdvertiser and records it only when that returns 0. The records live in two maps keyed
 * by callback: stop calls remove entries, while pauseTasks and resumeTasks leave them in place and
 * replay them.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.huawei.hms.nearby.BleScanner.ScanCallback;
import com.huawei.hms.nearby.NearbyBleAdvertiser.NearbyAdvertiseCallback;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ble Manager
 */
public class BeaconBleManager {
    /**
     * Lazily created singleton; volatile so that the double-checked locking in getInstance
     * publishes a fully constructed instance.
     */
    private static volatile BeaconBleManager sManager;
    /**
     * Looked up again by each checkBluetoothState call; the start methods call enable() on it only
     * after that check returned 202, which means it was non-null.
     */
    private BluetoothAdapter mAdapter;
    /**
     * Scans to restore: an entry is added when a scan starts or when enabling the adapter was
     * requested, and removed only by stopBleScan. Keyed by callback, so starting again with the
     * same callback overwrites the stored parameters.
     */
    private final ConcurrentHashMap<ScanCallback, ScanParams> scanCallbacks =
        new ConcurrentHashMap<>();
    /**
     * Same lifecycle as scanCallbacks, for advertisements; stopAdvertising is the only remover.
     */
    private final ConcurrentHashMap<NearbyAdvertiseCallback, AdvertiseParams> advCallbacks =
        new ConcurrentHashMap<>();
    private final BleStateChangeReceiver stateReceiver = new BleStateChangeReceiver();

    /**
     * Registers the single receiver with CallbackManager under both 4 and 1, so events arriving
     * through either registration reach pauseTasks and resumeTasks.
     */
    private BeaconBleManager() {
        CallbackManager.getInstance().register(stateReceiver, 4);
        CallbackManager.getInstance().register(stateReceiver, 1);
    }

    /**
     * Get BLEManager.
     *
     * @return Return the instance of the manager
     */
    public static BeaconBleManager getInstance() {
        if (sManager == null) {
            synchronized (BeaconBleManager.class) {
                if (sManager == null) {
                    sManager = new BeaconBleManager();
                }
            }
        }
        return sManager;
    }

    /**
     * Check Bluetooth adapter is enable or not.
     *
     * @return state of bluetooth
     */
    private int checkBluetoothState() {
        // Returns 201 when there is no adapter, 202 when it exists but is disabled, and 0
        // otherwise.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            return 201;
        }
        if (!mAdapter.isEnabled()) {
            Logger.d("BleManager", "bluetooth adapter is not enabled");
            return 202;
        }
        return 0;
    }

    /**
     * Start Ble scan.
     *
     * @param filterList ScanFilter List object
     * @param settings ScanSettings
     * @param callback ScanCallback
     * @param scanSource mark which module started ble scan
     * @return Scan start result
     */
    public int startBleScan(int scanSource, List<ScanFilter> filterList, ScanSettings settings, ScanCallback callback) {
        Logger.d("BleManager", "BleManager startBleScan");
        if (null == callback) {
            Logger.w("BleManager", "callback cannot be null");
            return 204;
        }
        if (null == settings) {
            Logger.w("BleManager", "scan settings cannot be null");
            return 204;
        }
        int state = checkBluetoothState();
        // With Bluetooth disabled, the scan is stored without being started, and the caller still
        // gets 202; resumeTasks(1) starts it and calls onStart once the receiver sees STATE_ON. If
        // enable() returns false, nothing is stored and the callback gets onScanFailed(202).
        if (state == 202) {
            if (mAdapter.enable()) {
                scanCallbacks.put(callback, new ScanParams(filterList, settings, scanSource));
            } else {
                callback.onScanFailed(state);
            }
            return state;
        }

        // Only a scan that returns 0 is recorded, so a failed scan is never replayed by
        // resumeTasks.
        int result = BleScanner.getInstance()
            .startScan(filterList, settings, callback);
        Logger.d("BleManager", "startScan:" + result);
        if (result == 0) {
            callback.onStart();
            scanCallbacks.put(callback, new ScanParams(filterList, settings, scanSource));
        } else {
            callback.onScanFailed(result);
        }

        return result;
    }

    /**
     * Start Ble scan.
     *
     * @param filterList ScanFilter List object
     * @param settings ScanSettings
     * @param callback ScanCallback
     * @return Scan start result
     */
    public int startBleScan(List<ScanFilter> filterList, ScanSettings settings, ScanCallback callback) {
        // Scans started through this overload use source 0, the only source that availability
        // events pause and resume.
        return startBleScan(0, filterList, settings, callback);
    }

    /**
     * Stop Ble scan.
     *
     * @param callback ScanCallback
     */
    public void stopBleScan(ScanCallback callback) {
        Logger.d("BleManager", "BleManager stopScan");
        // A null callback is ignored; otherwise the record is dropped so later resumes do not
        // restart this scan.
        if (null != callback) {
            BleScanner.getInstance()
                .stopScan(callback);
            scanCallbacks.remove(callback);
        }
    }

    /**
     * Start Ble advertising.
     *
     * @param settings AdvertiseSettings
     * @param adData AdvertiseData
     * @param callback AdvertiseCallback
     * @return Advertise start result
     */
    public int startAdvertising(AdvertiseSettings settings, AdvertiseData adData,
        NearbyAdvertiseCallback callback) {
        Logger.d("BleManager", "BleManager startAdvertising");
        if (null == callback) {
            Logger.w("BleManager", "callback cannot be null");
            return 209;
        }
        if (null == settings) {
            Logger.w("BleManager", "advertise settings cannot be null");
            return 209;
        }
        int state = checkBluetoothState();
        // Same enable-and-defer path as startBleScan, with onStartFailure(202) when enable()
        // returns false.
        if (state == 202) {
            if (mAdapter.enable()) {
                advCallbacks.put(callback, new AdvertiseParams(adData, settings));
            } else {
                callback.onStartFailure(state);
            }
            return state;
        }

        int result =
            NearbyBleAdvertiser.getInstance().startAdvertising(settings, adData, callback);
        Logger.d("BleManager", "startAdvertising result:" + result);
        // onStartSuccess is invoked here with null settings whenever 0 comes back, including when
        // NearbyBleAdvertiser returned 0 because it already held this callback.
        if (result == 0) {
            callback.onStartSuccess(null);
            advCallbacks.put(callback, new AdvertiseParams(adData, settings));
        } else {
            callback.onStartFailure(result);
        }
        return result;
    }

    /**
     * Stop Ble advertising.
     *
     * @param callback AdvertiseCallback
     */
    public void stopAdvertising(NearbyAdvertiseCallback callback) {
        Logger.d("BleManager", "BleManager stopAdvertising");
        if (null != callback) {
            // NearbyBleAdvertiser only calls the platform stop for a callback it holds, so
            // stopping an unknown callback just drops the record here.
            NearbyBleAdvertiser.getInstance().stopAdvertising(callback);
            advCallbacks.remove(callback);
        }
    }

    /**
     * Continue Ble task.
     */
    private void resumeTasks(int scanSource) {
        // Restarts every stored scan, except that for source 2 it skips scans not started with
        // source 0, and then every stored advertisement. Entries stay in the maps whatever the
        // result, and each callback is told again through onStart/onScanFailed or
        // onStartSuccess/onStartFailure.
        Logger.d("BleManager", "continueTask.scan:" + scanCallbacks.size()
            + ",adv:" + advCallbacks.size());

        Iterator<Map.Entry<ScanCallback, ScanParams>> iterScan =
            scanCallbacks.entrySet()
                .iterator();
        while (iterScan.hasNext()) {
            Map.Entry<ScanCallback, ScanParams> next = iterScan.next();
            ScanParams scanParams = next.getValue();

            // Screen changes only affect scans started with source 0
            if (scanSource == 2) {
                if (next.getValue().scanSource != 0) {
                    continue;
                }
            }

            int result =
                BleScanner.getInstance().startScan(scanParams.filters, scanParams.settings, next.getKey());

            ScanCallback callback = next.getKey();
            if (result == 0) {
                callback.onStart();
            } else {
                callback.onScanFailed(result);
            }
        }

        Iterator<Map.Entry<NearbyAdvertiseCallback, AdvertiseParams>> iterAdv =
            advCallbacks.entrySet()
                .iterator();
        // Advertisements carry no source, so Bluetooth events and availability events both restart
        // all of them.
        while (iterAdv.hasNext()) {
            Map.Entry<NearbyAdvertiseCallback, AdvertiseParams> next = iterAdv.next();
            int result = NearbyBleAdvertiser.getInstance().startAdvertising(next.getValue().advertiseSettings,
                next.getValue().advertiseData, next.getKey());

            NearbyAdvertiseCallback callback = next.getKey();
            if (result == 0) {
                callback.onStartSuccess(null);
            } else {
                callback.onStartFailure(result);
            }
        }
    }

    /**
     * Pause Ble task.
     */
    private void pauseTasks(int scanSource) {
        Logger.d("BleManager", "pauseTask.scan:" + scanCallbacks.size()
            + ",adv:" + advCallbacks.size());

        // Mirror of resumeTasks: stops work without removing entries. For source 2 only source-0
        // scans stop, while every advertisement stops on either kind of event.
        Iterator<Map.Entry<ScanCallback, ScanParams>> iterScan =
            scanCallbacks.entrySet()
                .iterator();
        while (iterScan.hasNext()) {
            Map.Entry<ScanCallback, ScanParams> next = iterScan.next();

            if (scanSource == 2) {
                if (next.getValue().scanSource != 0) {
                    continue;
                }
            }

            BleScanner.getInstance()
                .stopScan(next.getKey());
        }

        Iterator<Map.Entry<NearbyAdvertiseCallback, AdvertiseParams>> iterAdv =
            advCallbacks.entrySet()
                .iterator();
        while (iterAdv.hasNext()) {
            Map.Entry<NearbyAdvertiseCallback, AdvertiseParams> next = iterAdv.next();
            NearbyBleAdvertiser.getInstance()
                .stopAdvertising(next.getKey());
        }
    }

    /**
     * Handle Ble on/off and screen on/off message
     */
    private class BleStateChangeReceiver extends ConnectionCallbackAdapter {
        @Override
        public void onError(int state) {
            // Only STATE_OFF and STATE_ON act; any other state is just logged.
            if (state == BluetoothAdapter.STATE_OFF) {
                // BLE turns off.
                Logger.d("BleManager", "BLE turns OFF.");
                pauseTasks(1);
            } else if (state == BluetoothAdapter.STATE_ON) {
                // BLE turns on.
                Logger.d("BleManager", "BLE turns ON.");
                resumeTasks(1);
            } else {
                Logger.i("BleManager", "BLE state is turning to:" + state);
            }
        }

        @Override
        public void onAvailabilityChanged(boolean available) {
            Logger.d("BleManager", "isScreenOn:" + available);
            // true resumes and false pauses, both limited to source-0 scans plus all
            // advertisements.
            if (available) {
                resumeTasks(2);
            } else {
                pauseTasks(2);
            }
        }

        @Override
        public String getLabel() {
            return "BeaconBleManager.BleStateChangeReceiver";
        }
    }

    /**
     * Holds the arguments of one start call so it can be replayed; scanSource decides whether
     * availability events touch it.
     */
    private static class ScanParams {
        List<ScanFilter> filters;
        ScanSettings settings;
        int scanSource;

        ScanParams(List<ScanFilter> filters, ScanSettings settings, int scanSource) {
            this.filters = filters;
            this.settings = settings;
            this.scanSource = scanSource;
        }
    }

    private static class AdvertiseParams {
        AdvertiseData advertiseData;
        AdvertiseSettings advertiseSettings;

        AdvertiseParams(AdvertiseData advertiseData, AdvertiseSettings advertiseSettings) {
            this.advertiseData = advertiseData;
            this.advertiseSettings = advertiseSettings;
        }
    }
}
