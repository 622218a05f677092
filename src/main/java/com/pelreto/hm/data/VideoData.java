/*
 * Holds one video file's metadata (name, size, MIME type, time, duration, URI and absolute path),
 * exposes it through the LocalDataBase accessors, and orders videos by byte size.
 */
package com.pelreto.hm.data;

import android.net.Uri;

import com.tc.library.utils.StringUtil;

public class VideoData implements LocalDataBase, Comparable<VideoData> {

    public String mimeType;
    private long duration;
    public long size;
    public String name;
    public long time;
    private Uri uri;
    public boolean isError;
    private String uriString;
    private String absPath;

    public VideoData() {
    }

    /**
     * The URI is also kept in string form when it is non-null, and getUri passes both forms to
     * StringUtil.parseUri.
     */
    public VideoData(long time, String name, String mimeType, Uri uri, long size, long duration, String absPath) {
        this.duration = duration;
        this.size = size;
        this.name = name;
        this.uri = uri;
        this.time = time;
        this.mimeType = mimeType;
        if (uri != null) this.uriString = uri.toString();
        this.absPath = absPath;
    }

    /**
     * Sets only size, name, URI and path; uriString stays null, and duration, time and mimeType
     * keep their zero or null defaults.
     */
    public VideoData(long size, String name, Uri uri, String absPath) {
        this.size = size;
        this.absPath = absPath;
        this.name = name;
        this.uri = uri;
    }

    public Uri getUri() {
        return StringUtil.parseUri(uri, uriString);
    }

    public String getDuration() {
        return StringUtil.getTime(duration);
    }

    @Override
    public int compareTo(VideoData info) {
        // A null argument counts as equal instead of throwing; otherwise the order is ascending by
        // size, so a 10 MB video sorts before a 20 MB one.
        if (info == null) return 0;
        return Long.compare(size, info.size);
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
    public void setFileAbsPath(String absPath) {
        this.absPath = absPath;
    }

}
