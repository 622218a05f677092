/*
 * Value object for one image: size, name, mime type, Uri and absolute path, exposed through
 * LocalDataBase. ImportTask builds these for received images and moves the files by this path.
 */
package com.pelreto.hm.data;

import android.net.Uri;

public class ImageData implements LocalDataBase {
    public long size;
    public String name;
    private String absPath;
    private Uri uri;
    public String mimeType;
    private String uriString;
    public boolean isError;

    public ImageData() {
    }

    /**
     * Full form with a mime type; it also keeps the Uri as a string when the Uri is not null.
     */
    public ImageData(String name, String mimeType, Uri uri, long size, String absPath) {
        this.size = size;
        this.name = name;
        this.uri = uri;
        this.mimeType = mimeType;
        if (uri != null)
            this.uriString = uri.toString();
        this.absPath = absPath;
    }

    public ImageData(long size, String name, Uri uri, String absPath) {
        this.size = size;
        this.name = name;
        this.absPath = absPath;
        this.uri = uri;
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
