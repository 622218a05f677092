/*
 * Value object for one audio file: besides the LocalDataBase name, Uri and path it keeps size,
 * artist, duration and a long time value, and DataRequest adds its size into the selection total.
 */
package com.pelreto.hm.data;

import android.net.Uri;

import com.tc.library.utils.StringUtil;

public class MusicData implements LocalDataBase {
    public long size;
    private long duration;
    public String name;
    private Uri uri;
    public String artist;
    public long time;
    public String mimeType;
    public String uriString;
    private String absPath;
    public boolean isError;

    public MusicData() {
    }

    /**
     * Only this constructor sets duration, artist, time, mime type and uriString; the short form
     * leaves duration at 0.
     */
    public MusicData(long time, String name, String mimeType, Uri uri, long size, long duration, String artist, String absPath) {
        this.duration = duration;
        this.artist = artist;
        this.size = size;
        this.name = name;
        this.uri = uri;
        this.time = time;
        this.mimeType = mimeType;
        if (uri != null)
            this.uriString = uri.toString();
        this.absPath = absPath;
    }

    public MusicData(long size, String name, Uri uri, String absPath) {
        this.size = size;
        this.absPath = absPath;
        this.name = name;
        this.uri = uri;
    }

    /**
     * Formats the stored duration through StringUtil.getTime; 0 is passed on when the
     * four-argument constructor was used.
     */
    public String getDuration() {
        return StringUtil.getTime(duration);
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public Uri getFileUri() {
        return uri;
    }

    @Override
    public String getFileAbsPath() {
        return absPath;
    }

    @Override
    public void setFileAbsPath(String path) {
        this.absPath = path;
    }
}
