/*
 * Scans installed applications on a background AsyncTask and publishes the non-system ones as a
 * size-sorted ApkData list into a caller-supplied MutableLiveData. query sets the static running
 * flag before the task starts, and onPostExecute clears it. Calls made while a scan is in
 * progress, or once the LiveData already holds a non-empty list, therefore do nothing.
 */
package com.pelreto.hm.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import androidx.lifecycle.MutableLiveData;

import com.pelreto.hm.App;
import com.tc.library.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncApk extends AsyncTask<String, Integer, ArrayList<ApkData>> {

    public static AtomicBoolean running = new AtomicBoolean(false);
    private MutableLiveData<ArrayList<ApkData>> localApps;

    /**
     * The LiveData passed in must not be null, because its current value is read before any task
     * starts.
     */
    public static void query(MutableLiveData<ArrayList<ApkData>> localApps) {
        if (running.get()) {
            return;
        }
        if (!StringUtil.isListEmpty(localApps.getValue())) {
            return;
        }
        running.set(true);
        new AsyncApk(localApps).execute();
    }

    private AsyncApk(MutableLiveData<ArrayList<ApkData>> localApps) {
        this.localApps = localApps;
    }

    @Override
    protected ArrayList<ApkData> doInBackground(String... strings) {
        int sdkInt = Build.VERSION.SDK_INT;
        List<ApplicationInfo> list = App.getInstance().getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        ArrayList<ApkData> arrayList = new ArrayList<>(); // 存储所有已安装程序的包的信息
        for (ApplicationInfo app : list) {
            // skip system apps
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                String path = app.sourceDir;
                // When sourceDir is missing, the package is looked up again by name. A failed
                // lookup, or a second null path, skips the app.
                if (path == null) {
                    try {
                        ApplicationInfo ai = App.getInstance().getPackageManager().getApplicationInfo(app.packageName, 0);
                        path = ai.sourceDir;
                    } catch (Exception e) {
                        continue;
                    }
                }
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                // Missing or zero-length files are left out, and the measured length becomes the
                // ApkData size.
                if (file.exists() && file.length() > 0) {
                    ApkData bean = new ApkData(app, file.length());
                    arrayList.add(bean);
                }
            }
        }
        // Uses ApkData.compareTo, so the smallest APK comes first.
        Collections.sort(arrayList);
        return arrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<ApkData> arrayList) {
        super.onPostExecute(arrayList);
        if (localApps != null) {
            localApps.postValue(arrayList);
        }
        running.set(false);
    }
}
