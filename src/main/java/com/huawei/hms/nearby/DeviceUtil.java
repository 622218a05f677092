/*
 * Wraps the device's default Bluetooth adapter and a few system settings behind one lazily created
 * instance, and owns the local endpoint id. The adapter is looked up once in the constructor, so
 * every Bluetooth method checks it for null and then reports false or an empty address.
 * getLocalEndpointId works with three private helpers. It derives the boot instant and asks
 * isBootTimeChanged and isValidEndpointId whether the stored id may be reused. Otherwise it stores
 * a fresh id from generateEndpointId in NstackxSettings, together with the new boot instant.
 * Airplane mode and location checks read the application context from ApplicationHolder and answer
 * false when it is absent.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.huawei.hms.nearby.framework.internal.ApplicationHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;

public class DeviceUtil {

    /**
     * Alphabet of 63 characters (26 lower case, 26 upper case, underscore, 10 digits) that both
     * validation and generation draw from; with ENDPOINTID_LENGTH 4 this allows 63^4 = 15,752,961
     * distinct ids.
     */
    public static final String ENDPOINT_ID_STR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789";
    private static final String TAG = "NearbyDeviceUtil";
    private static final int ENDPOINTID_LENGTH = 4;
    /**
     * Allowed drift, in milliseconds, between the stored and the newly derived boot instant; both
     * inputs come from millisecond clocks, so small jitter between the two clock reads is not
     * taken as a reboot.
     */
    private static final int BOOT_TIME_DIFF_THRESHOLD = 5;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile DeviceUtil instance = null;
    /**
     * Null when the device has no Bluetooth; captured once in the constructor and never refreshed.
     */
    BluetoothAdapter adapter = null;

    private DeviceUtil() {
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static DeviceUtil getInstance() {
        if (instance == null) {
            synchronized (DeviceUtil.class) {
                if (instance == null) {
                    instance = new DeviceUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Switches the adapter's scan mode through reflection, picking the setScanMode overload whose
     * duration is a long above API level 29 and an int up to it. Returns true once the call
     * returns without one of the four caught exceptions; any other runtime exception from the
     * lookup or the call propagates to the caller.
     */
    public boolean setScanMode(int scanMode, int duration) {
        if (adapter == null) {
            return false;
        }
        try {
            Method setScanModeMethod;
            if (Build.VERSION.SDK_INT > 29) {
                setScanModeMethod = BluetoothAdapter.class.getMethod(
                    "setScanMode", int.class, long.class);
            } else {
                setScanModeMethod = BluetoothAdapter.class.getMethod(
                    "setScanMode", int.class, int.class);
            }
            setScanModeMethod.setAccessible(true);
            setScanModeMethod.invoke(adapter, scanMode, duration);
            // Logs the mode read back from the adapter, not the requested one.
            Logger.info(TAG, "set scan mode done. scan mode:" + adapter.getScanMode());
            return true;
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "IllegalAccessException:" + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.error(TAG, "InvocationTargetException:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "NoSuchMethodException:" + e.getMessage());
        } catch (SecurityException e) {
            Logger.error(TAG, "SecurityException:" + e.getMessage());
        }

        return false;
    }

    public String getBluetoothAddress() {
        String mac = "";
        if (adapter != null) {
            mac = adapter.getAddress();
        }
        return mac;
    }

    public String getLocalEndpointId() {
        // The endpoint id is regenerated when the boot time changed or the stored id is invalid
        boolean isRegenerate;
        // Wall clock minus time since boot gives the boot instant, which stays nearly constant
        // until the next reboot; for example 1,000,000 ms now and 400,000 ms uptime give 600,000.
        long currentTimestamp = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        isRegenerate = isBootTimeChanged(
            NstackxSettings.getInstance().getBootTimestamp(), currentTimestamp);

        // Check the stored endpoint id
        String endpointId = NstackxSettings.getInstance().getEndpointId();
        boolean isValid = isValidEndpointId(endpointId);
        if (isRegenerate || !isValid) {
            Logger.info(
                TAG,
                "Regenerate endpoint Id. Device reboot: "
                    + isRegenerate
                    + ", previous endpoint id is "
                    + endpointId
                    + ", is valid : "
                    + isValid);
            endpointId = generateEndpointId();
            NstackxSettings.getInstance().setEndpointId(endpointId);
            NstackxSettings.getInstance().setBootTimestamp(currentTimestamp);
            Logger.debug(
                TAG,
                "Update storage. localEndpointId: "
                    + endpointId
                    + ", boot timestamp "
                    + currentTimestamp);
        } else {
            Logger.debug(TAG, "get localEndpointId: " + endpointId);
        }
        return endpointId;
    }

    private boolean isBootTimeChanged(long oldTimestamp, long newTimestamp) {
        if (oldTimestamp == 0L) {
            // No boot timestamp stored yet
            return true;
        } else {
            // Worked example: stored 600,000 and new 600,003 differ by 3, within the threshold of
            // 5, so the id is kept; a difference of 6 or more counts as a change.
            return Math.abs(newTimestamp - oldTimestamp) > BOOT_TIME_DIFF_THRESHOLD;
        }
    }

    /**
     * Accepts only non-null strings of exactly four characters, each found in ENDPOINT_ID_STR;
     * anything else forces getLocalEndpointId to regenerate.
     */
    private boolean isValidEndpointId(String endpointId) {
        if (endpointId == null) {
            return false;
        }
        if (endpointId.length() != ENDPOINTID_LENGTH) {
            return false;
        }
        for (int i = 0; i < endpointId.length(); i++) {
            if (ENDPOINT_ID_STR.indexOf(endpointId.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    private String generateEndpointId() {
        StringBuilder builder = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < ENDPOINTID_LENGTH; i++) {
            // nextInt(63) picks each character uniformly and independently of the others.
            int start = random.nextInt(ENDPOINT_ID_STR.length());
            builder.append(ENDPOINT_ID_STR.charAt(start));
        }

        Logger.debug(TAG, "generate local endpoint id: " + builder.toString());
        return builder.toString();
    }

    public boolean isAirplaneModeOn() {
        Context context = ApplicationHolder.getContext();

        if (context == null) {
            Logger.error(TAG, "isAirplaneModeOn: context is null.");
            return false;
        }

        boolean bIsAirplaneModeOn;
        int airplaneIsOn;

        // A missing setting reads as the default 0, and only the exact value 1 counts as on.
        airplaneIsOn = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);

        if (airplaneIsOn == 1) {
            bIsAirplaneModeOn = true;
        } else {
            bIsAirplaneModeOn = false;
        }
        Logger.info(TAG, "isAirplaneModeOn: " + bIsAirplaneModeOn);
        return bIsAirplaneModeOn;
    }

    public boolean isBluetoothEnabled() {
        if (null == adapter) {
            Logger.error(TAG, "mBluetoothAdapter is null.");
            return false;
        }
        return adapter.isEnabled();
    }

    public boolean isLocationServiceEnabled() {
        Context context = ApplicationHolder.getContext();
        boolean isEnable = false;

        if (context == null) {
            Logger.error(TAG, "isLocationServiceEnable: context is null.");
            return isEnable;
        }

        Object location = context.getSystemService(Context.LOCATION_SERVICE);
        if (location == null) {
            Logger.error(TAG, "isLocationServiceEnable: location service is null.");
            // When no location service can be obtained the check answers true, unlike the
            // null-context case above, which answers false.
            return true;
        }

        if (location instanceof LocationManager) {
            LocationManager locationManager = (LocationManager) location;

            // Either the network or the GPS provider being on is enough.
            isEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        Logger.info(TAG, "isLocationServiceEnable: " + isEnable + ".");
        return isEnable;
    }

    /**
     * Returns true at once when Bluetooth is already on; otherwise returns whether
     * adapter.enable() accepted the request, which does not mean the radio is on when this
     * returns.
     */
    public boolean openBluetooth() {
        Logger.info(TAG, "openBT begin.");
        if (null == adapter) {
            Logger.error(TAG, "openBT mBluetoothAdapter is null.");
            return false;
        }

        int ret = 0;
        if (!adapter.isEnabled()) {
            ret = adapter.enable() ? 0 : -1;
        }

        if (0 == ret) {
            Logger.info(TAG, "openBT end.");
            return true;
        } else {
            Logger.error(TAG, "Failed to open Bluetooth");
            return false;
        }
    }
}
