/*
 * Common view of an item: display name, Uri and replaceable absolute path.
 */
package com.pelreto.hm.data;

import android.net.Uri;

public interface LocalDataBase {
    String getFileName();

    Uri getFileUri();

    String getFileAbsPath();

    void setFileAbsPath(String path);
}
