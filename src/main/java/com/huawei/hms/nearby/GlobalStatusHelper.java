/*
 * Reports the device's network kind and a UUID derived from the Android ID through a lazily
 * created singleton. getNetworkType prefers a connected Wi-Fi link and otherwise maps the
 * telephony network code to a generation label. getUuid builds the UUID on its first call from the
 * Android ID padded or cut to 64 characters, then caches it in the instance.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.huawei.hms.nearby.framework.internal.ApplicationHolder;

import java.util.UUID;

/**
 * A helper class to get global status such as the network type and the device UUID.
 *
 */
public class GlobalStatusHelper {
    private static volatile GlobalStatusHelper instance = null;
    private String uuid;

    private GlobalStatusHelper() {
    }

    /**
     * Double-checked locking: the volatile field makes the unlocked check safe, and the second
     * check under the lock stops two threads from each creating an instance.
     */
    public static GlobalStatusHelper getInstance() {
        if (instance == null) {
            synchronized (GlobalStatusHelper.class) {
                if (instance == null) {
                    instance = new GlobalStatusHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Always returns exactly 64 characters: null gives 64 '0' characters, a 16-character input
     * gets 48 '0' characters appended, and a longer input is cut to its first 64.
     */
    private static String padTo64(String originStr) {
        StringBuilder stringBuilder = new StringBuilder();
        if (originStr == null) {
            for (int counter = 0; counter < 64; counter++) {
                stringBuilder.append("0");
            }
            return stringBuilder.toString();
        }
        int originLength = originStr.length();
        if (originLength < 64) {
            int counter = 0;
            stringBuilder.append(originStr);
            while (counter < 64 - originLength) {
                stringBuilder.append("0");
                counter++;
            }
        } else {
            stringBuilder.append(originStr.substring(0, 64));
        }
        return stringBuilder.toString();
    }

    private static boolean isWifiConnected(Context context) {
        NetworkInfo activeNetworkInfo = NetworkUtil.getActiveNetworkInfo((ConnectivityManager) context.getSystemService("connectivity"));
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1;
    }

    /**
     * Inputs shorter than 32 characters give 0. Each 8-character group is decoded as hex and ORed
     * in after the running value is shifted left 16 bits; a non-hex character makes Long.decode
     * throw a NumberFormatException that is not caught here.
     */
    private static long hexToLong(String hex) {
        if (hex.length() >= 32) {
            String firstGroup = "0x" + hex.substring(0, 8);
            String secondGroup = "0x" + hex.substring(8, 16);
            String thirdGroup = "0x" + hex.substring(16, 24);
            String fourthGroup = "0x" + hex.substring(24, 32);
            return ((Long.decode(firstGroup) << 16 | Long.decode(secondGroup)) << 16 |
                Long.decode(thirdGroup)) << 16 | Long.decode(fourthGroup);
        } else {
            return 0;
        }
    }

    private String generateUuid(Context context) {
        String paddedTo64Characters = padTo64(
                Settings.Secure.getString(context.getContentResolver(), "android_id"));
        if (paddedTo64Characters.length() >= 64) {
            // padTo64 returns 64 characters, so the two halves are characters 0-31 and 32-63.
            String highSixtyFourBits = paddedTo64Characters.substring(0, 32);
            String lowSixtyFourBits = paddedTo64Characters.substring(32, 64);
            UUID localUUID = new UUID(hexToLong(highSixtyFourBits), hexToLong(lowSixtyFourBits));
            String uuidString = localUUID.toString();
            this.uuid = uuidString;
            return uuidString;
        }
        Logger.e("HaGlobalStatusHelper", "The strTbd's length less than 64 characters");
        return "";
    }

    private static String getNetworkGeneration(Context context) {
        // Any network code not listed below falls through to UNKNOWN.
        switch (((TelephonyManager) context.getSystemService("phone")).getNetworkType()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return "3G";
            case 13:
                return "4G";
            default:
                return "UNKNOWN";
        }
    }


    public String getNetworkType() {
        Context contextHolder = ApplicationHolder.getContext();
        // The telephony code is only consulted when no connected Wi-Fi network is active.
        if (isWifiConnected(contextHolder)) {
            return "WIFI";
        } else {
            return getNetworkGeneration(contextHolder);
        }
    }

    public String getUuid() {
        String uuidString = this.uuid;
        // uuid stays null until generateUuid has run once, so only the first call pays for
        // generation.
        if (uuidString == null) {
            uuidString = generateUuid(ApplicationHolder.getContext());
        }
        return uuidString;
    }
}
