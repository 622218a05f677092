/*
 * Shows a long toast through the application context; a null context is skipped, and exceptions
 * while showing are logged.
 */
package com.tc.library.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * 显示toast
     */
    public static void toast(Context context, String msg) {
        if (context != null) {
            try {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                DebugLogUtil.e(e.getMessage());
            }
        }
    }
}
