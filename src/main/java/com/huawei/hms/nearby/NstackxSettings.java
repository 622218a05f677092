/*
 * Keeps a process-wide settings store for the boot timestamp, Bluetooth name and endpoint id on
 * top of a pluggable SettingsStorage. getInstance lazily falls back to an in-memory store that
 * lasts only as long as the process. initialize swaps in a store supplied by the caller, and
 * values written before that stay in the old store. Each new instance also tries to delete an
 * obsolete preferences file.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.framework.internal.ApplicationHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NstackxSettings {

    private static final String TAG = "NstackxSettingsApi";

    private static final String BOOT_TIMESTAMP = "boot_timestamp";

    private static final String BLUETOOTH_NAME = "bluetooth_name";

    private static final String ENDPOINT_ID = "endpoint_id";

    // Fallback storage that keeps settings in memory only
    private static class InMemorySettings implements SettingsStorage {
        /**
         * Longs are kept as decimal strings, so getLong and getString read the same entries.
         */
        private Map<String, String> values = new HashMap<>();
        private Object lock = new Object();

        /**
         * Called at the start of every operation, so each read, write or removal logs an error.
         */
        private void warnStub() {
            Logger.e(TAG, "Settings stub! Settings is not saved in persistent storage.");
        }

        @Override
        public void remove(String key) {
            warnStub();
            // Null keys are ignored on writes and removals and give the default on reads.
            if (key == null) {
                return;
            }
            synchronized (lock) {
                values.remove(key);
            }
        }

        @Override
        public long getLong(String key, long defaultValue) {
            warnStub();
            if (key == null) {
                return defaultValue;
            }
            String strVal = null;
            synchronized (lock) {
                strVal = values.get(key);
            }
            if (strVal != null) {
                try {
                    return Long.parseLong(strVal);
                } catch (NumberFormatException e) {
                    Logger.e(TAG, "Invalid Long");
                    return defaultValue;
                }
            }
            return defaultValue;
        }

        @Override
        public String getString(String key, String defaultValue) {
            warnStub();
            if (key == null) {
                return defaultValue;
            }
            synchronized (lock) {
                // containsKey is used instead of a null check, so a key stored with a null value
                // returns null rather than the default. Example: setString("k", null) then
                // getString("k", "d") gives null.
                if (values.containsKey(key)) {
                    return values.get(key);
                }
            }

            return defaultValue;
        }

        @Override
        public void setLong(String key, long val) {
            warnStub();
            if (key == null) {
                return;
            }
            synchronized (lock) {
                values.put(key, Long.toString(val));
            }
        }

        @Override
        public void setString(String key, String val) {
            warnStub();
            if (key == null) {
                return;
            }
            synchronized (lock) {
                values.put(key, val);
            }
        }
    }

    // Storage in the engine's own shared preferences, kept across restarts
    static class PersistentSettings implements SettingsStorage {
        /**
         * Store name passed to every BaseSettings call.
         */
        private static final String STORE = "com.huawei.hms.nearby_settings";

        @Override
        public void remove(String key) {
            BaseSettings.removeProperty(key, STORE);
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return BaseSettings.getLongProperty(key, defaultValue, STORE);
        }

        @Override
        public String getString(String key, String defaultValue) {
            return BaseSettings.getStringProperty(key, defaultValue, STORE);
        }

        @Override
        public void setLong(String key, long val) {
            BaseSettings.setLongProperty(key, val, STORE);
        }

        @Override
        public void setString(String key, String val) {
            BaseSettings.setStringProperty(key, val, STORE);
        }
    }

    /**
     * volatile, so the unlocked read in getInstance sees a fully built instance.
     */
    private volatile static NstackxSettings instance;
    private SettingsStorage storage;

    private NstackxSettings(SettingsStorage storage) {
        this.storage = storage;
        this.removeObsoleteSpFile();
    }

    public static void initialize(SettingsStorage storage) {
        if (storage == null) {
            return;
        }

        // Replaces any existing instance, including the in-memory fallback, and builds a new one
        // on every call; a null storage is ignored.
        synchronized(NstackxSettings.class) {
            instance = new NstackxSettings(storage);
        }
    }

    public static NstackxSettings getInstance() {
        // Double-checked locking: once an instance exists, the unlocked read skips
        // synchronization.
        if (instance == null) {
            synchronized(NstackxSettings.class) {
                if (instance == null) {
                    instance = new NstackxSettings(new InMemorySettings());
                }
            }
        }

        return instance;
    }

    // Deletes the obsolete shared preferences file if it is still present.
    private void removeObsoleteSpFile() {
        try {
            // Only SecurityException is caught here; any other exception propagates out of the
            // constructor.
            File spDir = new File(ApplicationHolder.getContext().getApplicationInfo().dataDir, "shared_prefs");
            File spFile = new File(spDir, "com.huawei.hms.nearby_localEndpoint.xml");
            if (spFile.exists()) {
                // A failed delete is only logged, and construction continues.
                if (!spFile.delete()) {
                    Logger.e(TAG, "Remove obsolete sp file failed");
                }
            }
        } catch (SecurityException e) {
            Logger.e(TAG, "Access obsolete sp file exception");
        }
    }

    public long getBootTimestamp() {
        // Gives 0 when no timestamp was stored; the Bluetooth name and endpoint id default to
        // null.
        return storage.getLong(BOOT_TIMESTAMP, 0);
    }

    public void setBootTimestamp(long timestamp) {
        storage.setLong(BOOT_TIMESTAMP, timestamp);
    }

    public void setBluetoothName(String name) {
        storage.setString(BLUETOOTH_NAME, name);
    }

    public String getBluetoothName() {
        return storage.getString(BLUETOOTH_NAME, null);
    }

    public void setEndpointId(String epid) {
        storage.setString(ENDPOINT_ID, epid);
    }

    public String getEndpointId() {
        return storage.getString(ENDPOINT_ID, null);
    }

    public void clearBluetoothName() {
        storage.remove(BLUETOOTH_NAME);
    }
}
