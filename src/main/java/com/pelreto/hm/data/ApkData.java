/*
 * Describes one APK as a local file, holding its size, display name, content URI string and
 * absolute path, which the LocalDataBase getters and setter expose. Instances come either from
 * explicit values or from an installed ApplicationInfo. For an ApplicationInfo, the label becomes
 * the name and the source directory becomes the path and URI. Sorting orders instances by size.
 */
package com.pelreto.hm.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.FileUtil;
import com.tc.library.utils.StringUtil;

import java.io.File;

public class ApkData implements LocalDataBase, Comparable<ApkData> {

    private long appSize;
    private String name;
    private String uriString;
    private String path;
    /**
     * Field initializers run before constructor bodies, so this suffix is already set when the
     * ApplicationInfo constructor appends it to the cleaned label.
     */
    private String appSuffix = ".apk";

    public ApkData(long size, String name, Uri uri, String path) {
        this.appSize = size;
        this.path = path;
        this.name = name;
        this.uriString = uri.toString();
    }

    public ApkData() {
    }

    public String showSize() {
        return StringUtil.convertByte(appSize);
    }

    public ApkData(ApplicationInfo info, long size) {
        this.appSize = size;
        PackageManager pm = App.getInstance().getPackageManager();
        this.name = StringUtil.removeSpecial(info.loadLabel(pm).toString()) + appSuffix;
        // If the package lookup or the URI creation throws, the error is only logged, and path or
        // uriString may stay null.
        try {
            ApplicationInfo ai = pm.getApplicationInfo(info.packageName, 0);
            this.path = ai.sourceDir;
            if (path != null) {
                File file = new File(path);
                uriString = FileUtil.getKeLongUriFromFile(file, App.getInstance().getApplicationContext()).toString();
            }
        } catch (Exception e) {
            DebugLogUtil.e(e.getMessage());
        }
    }

    public long getAppSize() {
        return appSize;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same bundled APK drawable for every instance rather than each app's own icon.
     */
    public Drawable loadIcon() {
        return ContextCompat.getDrawable(App.getInstance().getApplicationContext(), R.drawable.icon_apk);
    }

    /**
     * Sorts by appSize in ascending order; equal sizes and a null other compare as 0.
     */
    @Override
    public int compareTo(ApkData other) {
        if (other == null) {
            return 0;
        }
        return Long.compare(this.appSize, other.appSize);
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public Uri getFileUri() {
        return Uri.parse(uriString);
    }

    @Override
    public String getFileAbsPath() {
        return path;
    }

    @Override
    public void setFileAbsPath(String path) {
        this.path = path;
    }
}
