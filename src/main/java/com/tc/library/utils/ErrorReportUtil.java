/*
 * Offers error-report entry points: the throwable and message overloads both forward to
 * reportError(String, Throwable), but only when AppManager.getInstance() returns a non-null
 * instance.
 */
package com.tc.library.utils;

import com.tc.library.AppManager;

public class ErrorReportUtil {

    public static String TYPE_NAV = "nav";
    public static String TYPE_HM = "hm";

    public static void reportError(Throwable throwable) {
        if (AppManager.getInstance() != null) {
            reportError("UmengException", throwable);
        }
    }

    public static void reportError(String exception) {
        if (AppManager.getInstance() != null) {
            // A message-only report is wrapped in a new Exception with the same text.
            reportError(exception, new Exception(exception));
        }
    }

    public static void reportError(String msg, Throwable t) {
    }

    public static void umengEvent(String appType, String method, String name_module) {
    }
}
