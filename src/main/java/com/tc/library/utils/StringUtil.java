/*
 * Static helpers for empty checks, size and duration text, one-decimal rounding, URI fallback,
 * stripping characters from names, and date formatting. Date helpers build a new SimpleDateFormat
 * per call with the default locale and time zone.
 */
package com.tc.library.utils;

import android.net.Uri;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StringUtil {
    /**
     * 检测String是否为空
     */
    public static boolean isNotEmpty(String str) {
        // Whitespace counts as content: " " returns true.
        return !(str == null || "".equals(str));
    }

    /**
     * 检测List是否为空
     */
    public static boolean isListEmpty(List list) {
        // Returns true for both null and size 0.
        return !(list != null && list.size() != 0);
    }

    /**
     * 转换文件大小 ( 1024 --> 1KB )
     */
    public static String convertByte(long size) {
        // "###.##" keeps at most two decimals and drops trailing zeros, so 1024 gives "1KB" and
        // 1536 gives "1.5KB".
        DecimalFormat df = new DecimalFormat("###.##");
        float f;
        // Anything under 1024*1024, negatives included, is shown in KB.
        if (size < 1024 * 1024) {
            f = ((float) size / (float) 1024);
            return (df.format(f) + "KB");
        } else if (size < 1024 * 1024 * 1024) {
            f = ((float) size / (float) (1024 * 1024));
            return (df.format(f) + "MB");
        } else {
            f = ((float) size / (float) (1024 * 1024 * 1024));
            return (df.format(f) + "GB");
        }
    }

    /**
     * 转换时间单位（秒、分钟、小时）
     */
    public static String convertTime(long time) {
        // The input is divided by 1024*1024*10 before the 60 and 3600 thresholds apply; a quotient
        // of 90 gives "1.5分钟".
        double seconds = (double) time / (1024 * 1024 * 10);
        if (seconds < 60) {
            return formatDot(seconds) + "秒";
        } else if (seconds < 60 * 60) {
            return formatDot(seconds / 60.0) + "分钟";
        } else {
            return formatDot((seconds / 60.0) / 60.0) + "小时";
        }
    }

    /**
     * @param d 格式化保留一位小数
     */
    public static String formatDot(double d) {
        // new BigDecimal(double) uses the exact binary value, so 0.15 becomes "0.1", and whole
        // numbers keep one decimal, so 2 gives "2.0".
        return new BigDecimal(d).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 根据Uri解析出url
     */
    public static Uri parseUri(Uri uri, String url) {
        // Returns uri when present; with both arguments null the result is null.
        if (uri == null && url != null) {
            return Uri.parse(url);
        } else {
            return uri;
        }
    }

    public static String removeSpecial(String channelName) {
        // Removes non-breaking spaces and the characters ? / : * | > < \ and ".
        return channelName.replace("\u00a0", "").replace("?", "").replace("/", "")
                .replace(":", "").replace("*", "").replace("|", "")
                .replace(">", "").replace("<", "").replace("\\", "")
                .replace("\"", "");
    }

    public static String getTimer(String pattern, Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(date);
    }

    public static String yyyyMMddHHmmssTimer(long timeMilles) {
        return StringUtil.getTimer("yyyy-MM-dd HH:mm:ss", new Date(timeMilles));
    }

    public static String yyyyMMdd() {
        return StringUtil.getTimer("yyyy-MM-dd", new Date());
    }

    /**
     * 展示mis秒数据，转换mm:ss
     */
    public static String getTime(long ms) {
        if (ms <= 0) {
            return "";
        } else {
            // Only minutes and seconds of the instant are printed, so 65000 ms gives "01:05" when
            // the default zone offset is a whole number of hours.
            return StringUtil.getTimer("mm:ss", new Date(ms));
        }
    }

    public static String getToday() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return sf.format(Calendar.getInstance().getTime());
    }

}
