package com.huawei.hms.nearby.common.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file of the engine's settings.
 */
public class PropertyStore {
    private final SharedPreferences preferences;

    public PropertyStore(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
