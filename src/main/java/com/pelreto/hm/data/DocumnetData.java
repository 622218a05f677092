/*
 * Value object for one document file, carried in the selection lists and read through the
 * LocalDataBase methods; its path is the only field those methods let callers change.
 */
package com.pelreto.hm.data;

import android.net.Uri;

import com.tc.library.utils.StringUtil;

public class DocumnetData implements LocalDataBase {

    public long size;
    public String name;
    public String time;
    public String path;
    public String uriString;
    public String mimeType;
    private Uri uri;
    public boolean isError;

    public DocumnetData() {
    }

    public DocumnetData(String time, String name, String mimeType, Uri uri, long size, String path) {
        this.mimeType = mimeType;
        this.time = time;
        this.name = name;
        this.uri = uri;
        // uriString is filled only here and only for a non-null uri; the four-argument constructor
        // leaves it null.
        if (uri != null)
            this.uriString = uri.toString();
        this.size = size;
        this.path = path;
    }

    public DocumnetData(long size, String name, Uri uri, String path) {
        this.size = size;
        this.name = name;
        this.uri = uri;
        this.path = path;
    }

    /**
     * Resolves the Uri through StringUtil.parseUri from both the object and its string form.
     */
    public Uri getUri() {
        return StringUtil.parseUri(uri, uriString);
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
        return path;
    }

    @Override
    public void setFileAbsPath(String path) {
        this.path = path;
    }
}
