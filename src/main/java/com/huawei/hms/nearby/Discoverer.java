/*
 * Drives one discovery request across two Bluetooth discoverers, BrDiscover and BleDiscover, each
 * allowed or not by RadioCapability when the object is built. startDiscover and stopDiscover are
 * the public pair. Starting registers the callback with CallbackManager and creates fresh
 * discoverers under btLock, and stopping unregisters it and tears them down. btDiscovering,
 * guarded by btLock, turns repeated starts or stops into no-ops. brLock guards only the Br
 * discoverer, so suspendBrDiscover and restoreBrDiscover can pause and resume it without
 * discarding it. When both locks are held, btLock is taken first.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;

public class Discoverer {
    private String discoverId;
    private boolean brEnabled;
    private boolean bleEnabled;
    private BrDiscover brDiscover;
    private BleDiscover bleDiscover;
    /**
     * Guards brDiscover for stop, suspend and restore; stopBrDiscover takes it while btLock is
     * already held.
     */
    private Object brLock = new Object();
    /**
     * Guarded by btLock; set once the start branch is entered and cleared only by
     * stopBrAndBleDiscover.
     */
    private boolean btDiscovering;
    private final Object btLock = new Object();
    private ConnectionCallbackAdapter callback;
    private DiscoverRequest discoverRequest;
    private volatile boolean discovering;
    private EndpointManager listener;

    public Discoverer(DiscoverRequest request, EndpointManager manager) {
        callback = new DiscoverCallbackImpl(this);
        discoverRequest = request;
        discoverId = discoverRequest.getDiscoverId();
        RadioCapability capability = RadioCapability.getInstance();
        brEnabled = capability.isPrimaryAllowed();
        bleEnabled = capability.isSecondaryAllowed();
        listener = manager;
    }

    private int startBleDiscover() {
        bleDiscover = new BleDiscover(listener);
        boolean result = bleDiscover.startDiscover(discoverRequest);
        Logger.info("NearbyDiscover", "startBleDiscover: result=" + result);
        return result ? 0 : -1;
    }

    /**
     * Returns 0 when either discoverer started, and -1 when neither did or the device lacks
     * Bluetooth support.
     */
    final int startBrAndBleDiscover() {
        int brResult;
        int bleResult;

        if (!RadioCapability.getInstance().isBluetoothSupported()) {
            Logger.info("NearbyDiscover", "startBrAndBLEDiscover: Not support BT.");
            return -1;
        }

        synchronized (btLock) {
            if (btDiscovering) {
                Logger.info("NearbyDiscover", "startBrAndBLEDiscover: Bluetooth is already discovering.");
                return 0;
            }

            CallbackManager.getInstance().register(callback, 4);

            if (!DeviceUtil.getInstance().isBluetoothEnabled()) {
                Logger.info("NearbyDiscover", "startBluetoothAdvertising: BT disabled.");

                // With Bluetooth off this call only asks DeviceUtil to switch it on and returns
                // that outcome; btDiscovering stays false and no discoverer is created, though the
                // callback is already registered.
                return (DeviceUtil.getInstance().openBluetooth()) ? 0 : -1;
            }

            // Set before the starts, so a repeated call returns 0 even if both starts below fail.
            btDiscovering = true;
            // A side that is not allowed counts as -1, so with only Ble allowed the result depends
            // on Ble alone.
            brResult = (brEnabled) ? startBrDiscover() : -1;
            bleResult = (bleEnabled) ? startBleDiscover() : -1;
        }

        return ((brResult == 0) || (bleResult == 0)) ? 0 : -1;
    }

    /**
     * Each start builds a new BrDiscover, replacing any earlier reference.
     */
    private int startBrDiscover() {
        boolean result;
        brDiscover = new BrDiscover(listener);
        result = brDiscover.startDiscover(discoverRequest);
        Logger.info("NearbyDiscover", "startBrDiscover: result=" + result);
        return result ? 0 : -1;
    }

    private void stopBleDiscover() {
        if (null == bleDiscover) {
            Logger.info("NearbyDiscover", "stopBleDiscover: mBleDiscover = null.");
            return;
        }
        boolean result = bleDiscover.stopDiscover();
        bleDiscover = null;
        Logger.info("NearbyDiscover", "stopBleDiscover: result=" + result);
    }

    /**
     * Only a side that is not allowed is skipped, and each stop helper also tolerates a null
     * discoverer. Clearing btDiscovering lets a later start run again.
     */
    final void stopBrAndBleDiscover() {
        synchronized (btLock) {
            if (!btDiscovering) {
                Logger.info(
                    "NearbyDiscover", "stopBrAndBLEDiscover: Bluetooth is not discovering.");
                return;
            }

            if (brEnabled) {
                // Stop discover including classic discovery.
                stopBrDiscover();
            }

            if (bleEnabled) {
                // Stop discover.
                stopBleDiscover();
            }

            btDiscovering = false;
        }
    }

    private void stopBrDiscover() {
        synchronized (brLock) {
            if (brDiscover == null) {
                Logger.info("NearbyDiscover", "stopDiscover: mBrDiscover = null.");
                return;
            }
            boolean result = brDiscover.stopDiscover(discoverId);
            brDiscover = null;
            Logger.info("NearbyDiscover", "stopDiscover: result=" + result);
        }
    }

    /**
     * Restarts the Br discoverer kept by suspendBrDiscover with the same request; does nothing if
     * Br is not allowed or the discoverer was fully stopped and cleared.
     */
    public void restoreBrDiscover() {
        synchronized (brLock) {
            if (!brEnabled) {
                Logger.info("NearbyDiscover", "restoreBrDiscover: mIsBrEnable = false.");
                return;
            }
            if (brDiscover == null) {
                Logger.info("NearbyDiscover", "restoreBrDiscover: mBrDiscover = null.");
                return;
            }
            boolean result = brDiscover.startDiscover(discoverRequest);
            Logger.info("NearbyDiscover", "restoreBrDiscover, result=" + result);
        }
    }

    public int startDiscover() {
        Logger.info("NearbyDiscover", "startDiscover begin.");
        int result;

        result = -1;
        discovering = true;
        // Under the default strategy, classic discovery already running on the adapter is
        // cancelled before discovery begins here.
        if (brEnabled && (RadioCapability.getInstance().isDefaultStrategy())) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
            } else {
                Logger.error("NearbyDiscover", "bluetoothAdapter is null.");
            }
        }
        // With neither side allowed, result stays -1 and the method reports failure.
        if (bleEnabled || brEnabled) {
            result = startBrAndBleDiscover();
        }

        return (result == 0) ? 0 : -1;
    }

    /**
     * Unregisters the callback first, even when Bluetooth discovery never started.
     */
    public void stopDiscover() {
        CallbackManager.getInstance().unregister(callback);
        discovering = false;

        if (bleEnabled || brEnabled) {
            // Stop discover including classic discovery.
            stopBrAndBleDiscover();
        }
    }

    /**
     * Stops the Br discoverer but, unlike stopBrDiscover, keeps the reference so restoreBrDiscover
     * can reuse it.
     */
    public void suspendBrDiscover() {
        synchronized (brLock) {
            if (!brEnabled) {
                Logger.info("NearbyDiscover", "suspendBrDiscover: mIsBrEnable = false.");
                return;
            }
            if (brDiscover == null) {
                Logger.info("NearbyDiscover", "suspendBrDiscover: mBrDiscover = null.");
                return;
            }
            boolean result = brDiscover.stopDiscover(discoverId);
            Logger.info("NearbyDiscover", "suspendBrDiscover, result=" + result);
        }
    }
}
