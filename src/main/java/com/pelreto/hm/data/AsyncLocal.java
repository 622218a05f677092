/*
 * Gathers files already received into the App receiver directory into the caller's list on a
 * background thread, then dismisses the loading dialog and posts RecordChangedEvent. With a null
 * type it collects documents whose path ends with one of AsyncDocument.DOCUMENT_TYPES. Otherwise
 * it keeps files whose MIME type starts with type and wraps each one as an image, music, video or
 * APK entry. The public static helpers mimeType and isSpecifiedType do the per-file tests.
 */
package com.pelreto.hm.data;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;

import com.pelreto.hm.App;
import com.pelreto.hm.event.RecordChangedEvent;
import com.tc.library.ui.widget.LoadingDialog;
import com.tc.library.utils.FileUtil;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.StringUtil;

import java.io.File;
import java.util.List;

public class AsyncLocal extends AsyncTask<String, String, String> {
    /**
     * Supplied by the caller and filled in place from doInBackground; it is complete once
     * onPostExecute posts RecordChangedEvent.
     */
    private List list;
    private String type;
    private LoadingDialog loadingDialog;

    /**
     * A null list throws before any dialog is shown; a null type selects the document mode.
     */
    public AsyncLocal(String type, List list, Context context) {
        if (list == null) {
            throw new NullPointerException("list is null");
        } else {
            this.list = list;
            this.type = type;
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        String receiverDir = App.getInstance().getReceiverDir();
        if (StringUtil.isNotEmpty(receiverDir)) {
            File file = new File(receiverDir);
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File listFile : listFiles) {
                        String mimeType = mimeType(listFile);
                        // Files with no resolvable MIME type are skipped in both modes, even when
                        // their suffix would match a document type.
                        if (mimeType == null) continue;
                        if (type == null) {
                            if (isSpecifiedType(listFile, AsyncDocument.DOCUMENT_TYPES)) {
                                try {
                                    long length = listFile.length();
                                    String name = listFile.getName();
                                    Uri uri = FileUtil.getKeLongUriFromFile(listFile, App.getInstance().getApplicationContext());
                                    list.add(new DocumnetData(length, name, uri, listFile.getAbsolutePath()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            continue;
                        } else {
                            // The prefix test lets "image/" accept "image/jpeg" or "image/png".
                            // The branches below need type to equal one of the four strings
                            // exactly, so "image" passes the prefix test for "image/jpeg" but adds
                            // nothing.
                            if (mimeType.startsWith(type)) {
                                String name = listFile.getName();
                                // A failed URI lookup still adds the entry, with a null uri,
                                // whereas in document mode the same failure skips the file.
                                Uri uri = null;
                                try {
                                    uri = FileUtil.getKeLongUriFromFile(listFile, App.getInstance().getApplicationContext());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                long size = listFile.length();

                                if ("image/".equals(type)) {
                                    list.add(new ImageData(size, name, uri, listFile.getAbsolutePath()));
                                } else if ("audio/".equals(type)) {
                                    list.add(new MusicData(size, name, uri, listFile.getAbsolutePath()));
                                } else if ("video/".equals(type)) {
                                    list.add(new VideoData(size, name, uri, listFile.getAbsolutePath()));
                                } else if ("application/vnd.android.package-archive".equals(type)) {
                                    list.add(new ApkData(size, name, uri, listFile.getAbsolutePath()));
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The dialog always exists here, because the constructor either creates it or throws.
        loadingDialog.dismiss();
        RxBus.getInstance().send(new RecordChangedEvent());
    }

    /**
     * content: URIs ask the ContentResolver. Any other scheme, or a failed URI lookup, falls back
     * to the lowercased file extension via MimeTypeMap. Returns null for an unknown type.
     */
    public static String mimeType(File file) {
        Uri uri = null;
        try {
            uri = FileUtil.getKeLongUriFromFile(file, App.getInstance().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String value;
        if (uri != null && ContentResolver.SCHEME_CONTENT
                .equals(uri.getScheme())) {
            ContentResolver cr = App.getInstance().getApplicationContext()
                    .getContentResolver();
            value = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl((uri != null ? uri : Uri.fromFile(file))
                    .toString());
            value = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return value;
    }

    /**
     * Case-sensitive suffix test on the absolute path: "/r/a.pdf" matches ".pdf" but "/r/a.PDF"
     * does not. A null file, a directory or a null suffix array gives false.
     */
    public static boolean isSpecifiedType(File file, String... postfixs) {
        if (file != null) {
            if (file.isFile()) {
                if (postfixs == null)
                    return false;
                String name = file.getAbsolutePath();
                for (String postfix : postfixs) {
                    if (name.endsWith(postfix))
                        return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

}
