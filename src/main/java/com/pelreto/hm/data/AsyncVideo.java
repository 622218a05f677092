/*
 * Loads device videos from MediaStore into a LiveData list in the same way as AsyncMusic. query
 * starts at most one background query at a time under the static running flag, and only when the
 * list is empty and storage permission is granted. onQueryComplete builds a VideoData for each
 * usable row, posts the list and clears the flag.
 */
package com.pelreto.hm.data;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.pelreto.hm.App;
import com.pelreto.hm.util.PermissionUtil;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncVideo extends AsyncQueryHandler {
    /**
     * Shared by all callers; set just before startQuery and reset only when onQueryComplete
     * finishes, so a query that never completes keeps later calls returning early.
     */
    public static AtomicBoolean running =  new AtomicBoolean(false);


    private MutableLiveData<ArrayList<VideoData>> localVideos;

    public static void query(MutableLiveData<ArrayList<VideoData>> localVideos) {
        if (running.get()) { //有相同任务执行，此任务直接跳过
            return;
        }
        if (!StringUtil.isListEmpty(localVideos.getValue())) { // 已有数据，不需要重复加载
            return;
        }
        if (PermissionUtil.noStoragePerms()) {
            return;
        }
        running.set(true);
        // Rows arrive newest-modified first; the token 3 is not checked in onQueryComplete, and
        // unlike the audio query no artist column is requested.
        new AsyncVideo(App.getInstance().getContentResolver(), localVideos).startQuery(3, null, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION}
                , null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
    }

    public AsyncVideo(ContentResolver cr, MutableLiveData<ArrayList<VideoData>> localVideos) {
        super(cr);
        this.localVideos = localVideos;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        ArrayList<VideoData> videos = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    // A row is skipped when its size is zero or less, it has no path, or its path
                    // is missing or a directory; a row whose column read throws is logged and
                    // skipped.
                    if (size <= 0) {
                        continue;
                    }
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    if (!file.exists() || file.isDirectory()) {
                        continue;
                    }
                    long _id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    if (display_name == null) {
                        display_name = file.getName();
                        if (display_name.length() < 1) {
                            continue;
                        }
                    }
                    long date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                    // Fewer than 13 digits marks a seconds value, which is scaled to milliseconds,
                    // so 1700000000 becomes 1700000000000.
                    if (String.valueOf(date_added).length() < 13) {
                        date_added *= 1000l;
                    }

                    String mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    // Appends the row id to the video collection URI to address this one item.
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            .buildUpon()
                            .appendPath(String.valueOf(_id))
                            .build();
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    videos.add(new VideoData(date_added, display_name, mime_type, uri, size, duration, path));
                } catch (Exception e) {
                    DebugLogUtil.e(e);
                }
            }
            cursor.close();
        }
        if (this.localVideos != null) {
            // postValue works from the callback's thread; an empty list is posted when nothing
            // matched or the cursor was null.
            this.localVideos.postValue(videos);
        }
        running.set(false);
    }
}
