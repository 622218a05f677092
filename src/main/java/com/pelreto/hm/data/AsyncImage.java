/*
 * Queries MediaStore external images whose MIME type is JPEG, PNG or WebP, newest modification
 * first, on a background AsyncTask. The usable rows are posted as ImageData to a caller-supplied
 * MutableLiveData. query starts a task only when none is running, the LiveData has no items and
 * storage permission is present, and onPostExecute clears the static running flag.
 * getLocalDataImage converts one cursor row and returns null for rows it can't use, which
 * doInBackground leaves out.
 */
package com.pelreto.hm.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.pelreto.hm.App;
import com.pelreto.hm.util.PermissionUtil;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncImage extends AsyncTask<String, String, ArrayList<ImageData>> {

    // 使用 MeadiaStore 扫描，然后过滤成合法的图片
    public static AtomicBoolean running = new AtomicBoolean(false);
    private MutableLiveData<ArrayList<ImageData>> localImages;
    /**
     * These three values fill the three ? placeholders of the selection in order, so the array
     * length must match the number of placeholders.
     */
    private final String[] IMAGE_SUFFIX = {
        "image/jpeg",
        "image/png",
        "image/webp"
    };

    public static void query(MutableLiveData<ArrayList<ImageData>> images) {
        if (running.get()) {
            return;
        }
        if (!StringUtil.isListEmpty(images.getValue())) {
            return;
        }
        if (PermissionUtil.noStoragePerms()) {
            return;
        }
        running.set(true);
        new AsyncImage(images).execute();
    }

    private AsyncImage(MutableLiveData<ArrayList<ImageData>> localImages) {
        this.localImages = localImages;
    }


    /**
     * Reads the cursor's current row without moving it. It returns null for a non-positive size, a
     * null path, a missing file, a directory, or an empty fallback name.
     */
    private ImageData getLocalDataImage(Cursor cursor) {
        long file_size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
        if (file_size <= 0) {
            return null;
        }
        String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        if (displayName == null) {
            // Falls back to the file's own name when MediaStore has no display name.
            displayName = file.getName();
            if (displayName.length() < 1) {
                return null;
            }
        }
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        // The content URI is the images collection URI with the row's _ID appended.
        Uri sUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
        String mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE));
        ImageData data = new ImageData(displayName, mime_type, sUri, file_size, filePath);
        return data;
    }

    @Override
    protected ArrayList<ImageData> doInBackground(String... strings) {
        Context context = App.getInstance().getApplicationContext();
        ContentResolver rs = context.getContentResolver();
        ArrayList<ImageData> datas = new ArrayList<ImageData>();
        Cursor cursor = null;
        try {
          cursor = rs.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_ADDED,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.MIME_TYPE
            }, MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?  or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?" , IMAGE_SUFFIX, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
            // A failed query is reported and leaves cursor null, so an empty list is posted.
            ErrorReportUtil.reportError(e);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    ImageData image = getLocalDataImage(cursor);
                    if (image != null) {
                        datas.add(image);
                    }
                } catch (Exception e) {
                    DebugLogUtil.e(e);
                }
            }
            cursor.close();
        }

        return datas;
    }

    @Override
    protected void onPostExecute(ArrayList<ImageData> arrayList) {
        super.onPostExecute(arrayList);
        // Posts the list even when it is empty, replacing any earlier value.
        if (localImages != null) {
            localImages.postValue(arrayList);
        }
        running.set(false);
    }
}
