package com.pelreto.hm.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelreto.hm.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permission sets of the app (targetSdk 30) and checks against the application context.
 */
public class PermissionUtil {

    /**
     * True only when every given permission is granted; null or empty gives false.
     */
    public static boolean hasPermission(String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(App.getInstance(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * From Android 11 write access comes with all-files access, so only the read permission is
     * asked at runtime.
     */
    public static String[] getExternalStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * From Android 11 either all-files access or the runtime read permission will do.
     */
    public static boolean noStoragePerms() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return false;
        }
        return !hasPermission(getExternalStorage());
    }

    public static boolean hasContactPerms() {
        return hasPermission(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * Bluetooth, location, storage, Wi-Fi state and phone state: what the old phone needs to find
     * the new one and send.
     */
    public static String[] getOldPhoneSendPermission() {
        List<String> perms = new ArrayList<>();
        perms.add(Manifest.permission.READ_PHONE_STATE);
        perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        perms.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        perms.add(Manifest.permission.ACCESS_WIFI_STATE);
        perms.add(Manifest.permission.CHANGE_WIFI_STATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            perms.add(Manifest.permission.BLUETOOTH_SCAN);
            perms.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            perms.add(Manifest.permission.BLUETOOTH_CONNECT);
        } else {
            perms.add(Manifest.permission.BLUETOOTH);
            perms.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        for (String storage : getExternalStorage()) {
            perms.add(storage);
        }
        return perms.toArray(new String[0]);
    }

    /**
     * The send set plus contacts, which the new phone writes.
     */
    public static String[] getAllPerms() {
        List<String> perms = new ArrayList<>();
        for (String perm : getOldPhoneSendPermission()) {
            perms.add(perm);
        }
        perms.add(Manifest.permission.READ_CONTACTS);
        perms.add(Manifest.permission.WRITE_CONTACTS);
        return perms.toArray(new String[0]);
    }

    /**
     * Opens the system page for this app's all-files access; the result comes back to the
     * fragment's onActivityResult with requestCode.
     */
    public static void reqAllFilesAccessPermission(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + fragment.requireContext().getPackageName()));
        fragment.startActivityForResult(intent, requestCode);
    }
}
