/*
 * Records which radios the device offers and which transfer channels the current strategy permits,
 * in a lazily created singleton. The constructor probes Bluetooth and Wi-Fi once and stores the
 * results as booleans plus a bit mask; nothing probes again later. The primary and secondary
 * checks require both the strategy flag and Bluetooth support, and an enabled flag is kept
 * separately through its setter and getter.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.huawei.hms.nearby.framework.internal.ApplicationHolder;

/**
 * Radio ability class
 *
 */
public class RadioCapability {
    public static final TransferFlags primaryStrategy = new TransferFlagsSendOnly();
    public static final TransferFlags secondaryStrategy = new TransferFlagsAll();
    public static final TransferFlags fallbackStrategy = new TransferFlagsNone();
    private static volatile RadioCapability instance = null;

    private byte capabilityMask;
    private boolean bluetoothSupported = false;
    private boolean wifiSupported = false;
    private boolean supports5GWifi = false;
    private boolean supportsP2PWifi = false;
    private boolean initialized = false;
    /**
     * Stays fallbackStrategy until setStrategy is called; a null strategy would make the allowed
     * checks throw a NullPointerException.
     */
    private TransferFlags strategy = fallbackStrategy;

    private boolean enabled = false;

    private RadioCapability() {
        detectCapabilities();
    }

    public static RadioCapability getInstance() {
        if(instance == null) {
            synchronized (RadioCapability.class) {
                if(instance == null) {
                    instance = new RadioCapability();
                }
            }
        }
        return instance;
    }

    private void detectCapabilities() {
        Context context = ApplicationHolder.getContext();
        // Without a context the probe stops here, leaving every flag false and the mask 0 for the
        // life of the singleton.
        if (context == null) {
            return;
        }
        capabilityMask = 0x00;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Mask bits: 1 bluetooth, 2 5GHz wifi, 4 wifi, 8 wifi P2P.
        if (mBluetoothAdapter != null) {
            bluetoothSupported = true;
            capabilityMask |= 1;
        }

        Object systemService = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (systemService instanceof WifiManager) {
            WifiManager wifiManager = (WifiManager) systemService;
            // Before Lollipop the 5GHz and P2P queries are skipped, so Wi-Fi only adds bit 4.
            // Example: Bluetooth plus Wi-Fi with 5GHz but no P2P gives 1|2|4 = 7.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (wifiManager.is5GHzBandSupported()) {
                    supports5GWifi = true;
                    capabilityMask |= 2;
                    Logger.i("DiscoverStrategy", "Wifi ability, mIsSupport5GWifi: " + supports5GWifi);
                }
                if (wifiManager.isP2pSupported()) {
                    supportsP2PWifi = true;
                    capabilityMask |= 8;
                    Logger.i("DiscoverStrategy", "Wifi ability, mIsSupportP2PWifi: " + supportsP2PWifi);
                }
            }
            // Set whenever the service is a WifiManager, regardless of API level or band support.
            wifiSupported = true;
            capabilityMask |= 4;
        }
    }

    public byte getCapabilityMask() {
        return capabilityMask;
    }

    public void setStrategy(TransferFlags strategy) {
        this.strategy = strategy;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSecondaryAllowed() {
        return (strategy.secondaryAllowed && isBluetoothSupported());
    }

    /***
     * Check if primary channel is available.
     *
     * @return true if the strategy allows the primary channel and bluetooth is supported
     */
    public boolean isPrimaryAllowed() {
        return (strategy.primaryAllowed && isBluetoothSupported());
    }

    /***
     * Check if local device is using the default strategy.
     *
     * @return true if the current strategy is the primary strategy
     */
    public boolean isDefaultStrategy() {
        // Compares by reference, so another TransferFlags object with the same flag values does
        // not count as the default.
        return (this.strategy == primaryStrategy);
    }

    public boolean isBluetoothSupported() {
        return bluetoothSupported;
    }

    /**
     * Strategy flags.
     *
     */
    static class TransferFlags {
        /**
         * All flags start false; isPrimaryAllowed and isSecondaryAllowed read only the first two.
         */
        public boolean primaryAllowed = false;
        public boolean secondaryAllowed = false;
        public boolean tertiaryAllowed = false;
        public boolean quaternaryAllowed = false;
    }
}
