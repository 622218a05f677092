/*
 * Persists objects as JSON strings in private SharedPreferences files and reads them back into a
 * given class. Writes go object to Gson string to putString; reads go getString to
 * GsonUtils.GsonToBean. A null context makes writes do nothing and reads return null. The
 * app-setting pair uses one fixed file and key and never returns null.
 */
package com.tc.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tc.library.GlobalSetting;

public class SharedPreferencesUtil {
    private static final String PREFERENCES_APP_SETTING = "preferences_app_setting";
    private static final String KEY_APP_SETTING = "key_app_setting";

    private static SharedPreferences getSharedPreferences(Context context, String preferences) {
        // A null result here makes the callers skip the write or the read.
        return context == null ? null : context.getSharedPreferences(preferences, Context.MODE_PRIVATE);
    }

    private static void save(Context context, String value, String preferences, String key) {
        SharedPreferences sp = getSharedPreferences(context, preferences);
        if (sp != null) {
            // apply updates the in-memory values at once and writes to disk asynchronously.
            sp.edit().putString(key, value).apply();
        }
    }

    public static <T> void save(Context context, T object, String preferences, String key) {
        String value = toGson(object);
        // With a String value this call resolves to the more specific private String overload, so
        // the JSON text is stored as is and not serialized again.
        save(context, value, preferences, key);
    }

    private static String getData(Context context, String preferences, String key) {
        SharedPreferences sp = getSharedPreferences(context, preferences);
        return sp == null ? null : sp.getString(key, null);
    }

    public static <T> T getData(Context context, String preferences, String key, Class<T> cls) {
        String json = getData(context, preferences, key);
        return fromGson(context, json, cls);
    }

    public static void saveAppSetting(Context context, GlobalSetting globalSetting) {
        SharedPreferencesUtil.save(context, globalSetting, PREFERENCES_APP_SETTING, KEY_APP_SETTING);
    }

    private static <T> String toGson(T object) {
        return new Gson().toJson(object);
    }

    public static GlobalSetting getAppSetting(Context context) {
        String appSettingStr = getData(context, SharedPreferencesUtil.PREFERENCES_APP_SETTING, SharedPreferencesUtil.KEY_APP_SETTING);
        GlobalSetting globalSetting = fromGson(context, appSettingStr, GlobalSetting.class);
        // A missing key, null context or null converter result all fall back to a freshly
        // constructed GlobalSetting.
        if (globalSetting == null) {
            globalSetting = new GlobalSetting();
        }
        return globalSetting;
    }

    private static <T> T fromGson(Context context, String json, Class<T> cls) {
        // A missing key gives null here without calling the converter.
        if (json == null) {
            return null;
        } else {
            return GsonUtils.GsonToBean(json, cls);
        }
    }
}
