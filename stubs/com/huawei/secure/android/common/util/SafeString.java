package com.huawei.secure.android.common.util;

/**
 * Stand-in for the HMS secure library's SafeString (not served): substring that never throws. A null
 * string gives "", and the indexes are clamped to the string, so a cut past the end keeps what
 * there is.
 */
public final class SafeString {
    private SafeString() {
    }

    public static String substring(String str, int beginIndex) {
        return str == null ? "" : substring(str, beginIndex, str.length());
    }

    public static String substring(String str, int beginIndex, int endIndex) {
        if (str == null) {
            return "";
        }
        int begin = Math.max(0, Math.min(beginIndex, str.length()));
        int end = Math.max(begin, Math.min(endIndex, str.length()));
        return str.substring(begin, end);
    }
}
