package com.tc.library.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File helpers: content URIs for files through the app's FileProvider, file names behind URIs,
 * and deleting files and folder contents.
 */
public class FileUtil {

    /**
     * A content:// URI for the file from the BanJiaFileProvider declared in the manifest
     * (authority "<package>.BanJiaFileProvider"); throws if the file lies outside its paths.
     */
    public static Uri getKeLongUriFromFile(File file, Context context) throws Exception {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".BanJiaFileProvider", file);
    }

    /**
     * The display name the URI's provider reports, else the URI's last path segment.
     */
    public static String getFileRealNameFromUri(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            DebugLogUtil.e(e);
        }
        return name != null ? name : uri.getLastPathSegment();
    }

    /**
     * Deletes everything inside the folder and keeps the folder.
     */
    public static void cleanDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    /**
     * Deletes a file, or a folder with its contents.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            cleanDirectory(file);
        }
        return file.delete();
    }
}
