package com.huawei.hms.nearby;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Makes received files known to MediaStore, so that they can be found there (and given a URI) at
 * once.
 */
public class FileStore {
    private static final String TAG = "FileStore";

    private static volatile FileStore instance = null;

    private final Context context;

    private FileStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FileStore getInstance(Context context) {
        if (instance == null) {
            synchronized (FileStore.class) {
                if (instance == null) {
                    instance = new FileStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Folder that received files are stored in: Download/Nearby/ on external storage.
     */
    public static File getStorageDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Nearby");
    }

    /**
     * Adds the file's row to the external files collection unless it is there already; the
     * scanner is asked as well and reports to the listener, which may be null.
     */
    public void scanFile(File file, MediaScannerConnection.OnScanCompletedListener listener) {
        Uri collection = MediaStore.Files.getContentUri("external");
        String path = file.getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(collection, new String[] {"_id"},
            MediaStore.Files.FileColumns.DATA + "= ?", new String[] {path}, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Files.FileColumns.DATA, path);
                values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Files.FileColumns.SIZE, file.length());
                if (Build.VERSION.SDK_INT >= 29) {
                    values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath(file));
                }
                context.getContentResolver().insert(collection, values);
            }
        } catch (RuntimeException e) {
            Logger.warn(TAG, "insert into media store failed: " + e.getMessage());
        }
        MediaScannerConnection.scanFile(context, new String[] {path}, null, listener);
    }

    /**
     * The folder of the file below external storage, e.g. "Download/Nearby/".
     */
    private static String relativePath(File file) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParent() + "/";
        String parent = file.getParentFile().getAbsolutePath() + "/";
        return parent.startsWith(root) ? parent.substring(root.length()) : parent;
    }
}
