package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hms.nearby.framework.internal.ApplicationHolder;
import com.huawei.hms.nearby.common.internal.PropertyStore;

/**
 * BaseSettings
 */
public class BaseSettings {
    /**
     * get long key information for specified option
     *
     * @param key long type key information
     * @param defaultValue default value of specified option
     * @param option name of the settings store
     * @return long type key information
     */
    public static long getLongProperty(String key, long defaultValue, String option) {
        // Every helper opens the named store afresh with MODE_PRIVATE; nothing is cached between
        // calls.
        Context context = ApplicationHolder.getContext();
        // Without a context, the getters return defaultValue and the setters and remove only log a
        // warning. A write made at this point is lost without any error reaching the caller.
        if (context == null) {
            Logger.warn("BaseSettings", "Context is null, just return when getProperty.");
            return defaultValue;
        }
        // option names the store, so the same key can hold separate values in different stores.
        PropertyStore propertyStore = new PropertyStore(context, option, Context.MODE_PRIVATE);
        return propertyStore.getLong(key, defaultValue);
    }

    /**
     * get String key information for specified option
     *
     * @param key String type key information
     * @param defaultValue default value of specified option
     * @param option name of the settings store
     * @return String type key information
     */
    public static String getStringProperty(String key, String defaultValue, String option) {
        Context context = ApplicationHolder.getContext();
        if (context == null) {
            Logger.warn("BaseSettings", "Context is null, just return when getProperty.");
            return defaultValue;
        }
        PropertyStore propertyStore = new PropertyStore(context, option, Context.MODE_PRIVATE);
        return propertyStore.getString(key, defaultValue);
    }

    /**
     * remove specified key from specified option
     *
     * @param key String type key information to remove
     * @param option name of the settings store
     */
    public static void removeProperty(String key, String option) {
        Context context = ApplicationHolder.getContext();
        if (context == null) {
            Logger.warn("BaseSettings", "Context is null, just return when removeProperty.");
            return;
        }
        PropertyStore propertyStore = new PropertyStore(context, option, Context.MODE_PRIVATE);
        propertyStore.remove(key);
    }

    /**
     * set specified value to specified option
     *
     * @param key String type key information to set
     * @param value long type value information to set to the specified option
     * @param option name of the settings store
     */
    public static void setLongProperty(String key, long value, String option) {
        Context context = ApplicationHolder.getContext();
        if (context == null) {
            Logger.warn("BaseSettings", "Context is null, just return when setProperty.");
            return;
        }
        PropertyStore propertyStore = new PropertyStore(context, option, Context.MODE_PRIVATE);
        propertyStore.putLong(key, value);
    }

    /**
     * set specified value to specified option
     *
     * @param key String type key information to set
     * @param value String type value information to set to the specified option
     * @param option name of the settings store
     */
    public static void setStringProperty(String key, String value, String option) {
        Context context = ApplicationHolder.getContext();
        if (context == null) {
            Logger.warn("BaseSettings", "Context is null, just return when setProperty.");
            return;
        }
        PropertyStore propertyStore = new PropertyStore(context, option, Context.MODE_PRIVATE);
        propertyStore.putString(key, value);
    }
}
