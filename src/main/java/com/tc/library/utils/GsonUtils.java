package com.tc.library.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for the app's JSON.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGSON() {
        return GSON;
    }

    public static String GsonToString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
