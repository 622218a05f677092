package com.huawei.hms.nearby;

/**
 * Key-value store behind NstackxSettings.
 */
public interface SettingsStorage {
    void remove(String key);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void setLong(String key, long val);

    void setString(String key, String val);
}
