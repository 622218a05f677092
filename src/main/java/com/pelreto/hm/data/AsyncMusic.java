/*
 * Loads the device's audio files from MediaStore into a LiveData list. query starts at most one
 * background query at a time, guarded by the static running flag, and only when the list is still
 * empty and storage permission is granted. onQueryComplete turns each usable cursor row into a
 * MusicData, posts the whole list and clears the flag so a later query can run.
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

public class AsyncMusic extends AsyncQueryHandler {
    /**
     * Set before startQuery and cleared only at the end of onQueryComplete; it is shared by every
     * caller, so a call made while a query is pending simply returns.
     */
    public static AtomicBoolean running = new AtomicBoolean(false);

    private MutableLiveData<ArrayList<MusicData>> localMusics;

    public static void query(MutableLiveData<ArrayList<MusicData>> localMusics) {
        if (running.get()) { //有相同任务执行，此任务直接跳过
            return;
        }
        if (!StringUtil.isListEmpty(localMusics.getValue())) { // 已有数据，不需要重复加载
            return;
        }
        if (PermissionUtil.noStoragePerms()) {
            return;
        }
        running.set(true);
        // Rows arrive newest-modified first; the token 5 is passed back to onQueryComplete but is
        // not checked there.
        new AsyncMusic(App.getInstance().getContentResolver(), localMusics).startQuery(5,
                null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}
                , null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
    }

    public AsyncMusic(ContentResolver cr, MutableLiveData<ArrayList<MusicData>> localMusics) {
        super(cr);
        this.localMusics = localMusics;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        super.onQueryComplete(token, cookie, cursor);
        ArrayList<MusicData> musics = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    // A row is skipped when its size is zero or less, it has no path, or its path
                    // is missing or a directory; a row whose column read throws is logged and
                    // skipped.
                    if (size <= 0) {
                        continue;
                    }
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    if (!file.exists() || file.isDirectory()) {
                        continue;
                    }
                    String display_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    if (display_name == null) {
                        display_name = file.getName();
                        if (display_name.length() < 1) {
                            continue;
                        }
                    }
                    long _id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    long date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                    // DATE_ADDED is read as seconds. Fewer than 13 digits marks a seconds value,
                    // which is scaled to milliseconds, so 1700000000 becomes 1700000000000; a
                    // value already in milliseconds is left alone.
                    if (String.valueOf(date_added).length() < 13) {
                        date_added *= 1000l;
                    }
                    String mime_type = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                    String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

                    // Builds the item's content URI by appending the row id, so id 42 gives the
                    // audio collection URI ending in /42.
                    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            .buildUpon()
                            .appendPath(String.valueOf(_id))
                            .build();
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    musics.add(new MusicData(date_added, display_name, mime_type, uri, size, duration, artist, path));
                } catch (Exception e) {
                    DebugLogUtil.e(e);
                }
            }
            cursor.close();
        }
        if (this.localMusics != null) {
            // postValue delivers the list from whichever thread runs this callback; an empty list
            // is posted when nothing matched or the cursor was null.
            this.localMusics.postValue(musics);
        }
        running.set(false);
    }
}
