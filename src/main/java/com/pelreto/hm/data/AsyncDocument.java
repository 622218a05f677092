/*
 * Queries MediaStore external files for paths ending in one of the document suffixes, newest
 * first, on a background AsyncTask, and posts the resulting DocumnetData list to a caller-supplied
 * MutableLiveData. query runs only when no scan is active, the LiveData has no items and storage
 * permission is present. onPostExecute clears the static running flag. onQueryComplete validates
 * and converts each cursor row, dropping rows with no size, missing columns, missing files or no
 * usable name.
 */
package com.pelreto.hm.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import com.pelreto.hm.App;
import com.pelreto.hm.util.PermissionUtil;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncDocument extends AsyncTask<String, String, ArrayList<DocumnetData>> {

    // 使用 MeadiaStore 扫描
    public static AtomicBoolean running = new AtomicBoolean(false);
    private MutableLiveData<ArrayList<DocumnetData>> localDocuments;
    /**
     * Each entry becomes one LIKE clause in the selection that doInBackground builds, so adding a
     * suffix here widens the query with no other change.
     */
    public final static String[] DOCUMENT_TYPES = new String[]{
            ".pdf", ".txt",
            ".doc", ".docx", ".docm", ".dotx", ".dotm",
            ".xls", ".xlsx", ".xlsm", ".xltm", ".xlsb", ".xlam",
            ".ppt", ".pptx", ".pptm", ".ppsx", ".ppsm", ".potx", ".potm", ".ppam"
    };

    public static void query(MutableLiveData<ArrayList<DocumnetData>> localDocuments) {
        if (running.get()) {
            return;
        }
        if (!StringUtil.isListEmpty(localDocuments.getValue())) {
            return;
        }
        if (PermissionUtil.noStoragePerms()) {
            return;
        }
        running.set(true);
        new AsyncDocument(localDocuments).execute();
    }

    private AsyncDocument(MutableLiveData<ArrayList<DocumnetData>> localDocuments) {
        this.localDocuments = localDocuments;
    }

    /**
     * Returns -1 when the column is absent, unlike getColumnIndexOrThrow; onQueryComplete checks
     * the required indexes for that value.
     */
    private int getColumnIndex(Cursor cursor, String columnName){
        return cursor.getColumnIndex(columnName);
    }

    private ArrayList<DocumnetData> onQueryComplete(Cursor cursor) {
        ArrayList<DocumnetData> datas = new ArrayList<>();
        if (cursor != null) {
            rows:
            while (cursor.moveToNext()) {
                try {

                    String mime_type;

                    // The SIZE index is not in the checked set. If reading it fails, the catch
                    // below logs the error and the row is skipped.
                    long file_size = cursor.getLong(getColumnIndex(cursor, MediaStore.Files.FileColumns.SIZE));
                    if (file_size <= 0) {
                        continue;
                    }
                    int[] idx = new int[]{
                            getColumnIndex(cursor, MediaStore.Files.FileColumns.DATA),
                            getColumnIndex(cursor, MediaStore.Files.FileColumns.DISPLAY_NAME),
                            getColumnIndex(cursor, MediaStore.Files.FileColumns.DATE_MODIFIED),
                            getColumnIndex(cursor, MediaStore.Files.FileColumns.MIME_TYPE)
                    };
                    // skip rows missing any required column
                    for (int ix : idx){
                        if (ix == -1){
                            continue rows;
                        }
                    }
                    String filePath = cursor.getString(idx[0]);
                    if (filePath == null) {
                        continue;
                    }
                    File file = new File(filePath);
                    if (!file.exists() || file.isDirectory()) {
                        continue;
                    }

                    String displayName = cursor.getString(idx[1]);
                    if (displayName == null) {
                        // When DISPLAY_NAME is null, the file's own name is used instead, and an
                        // empty name drops the row.
                        displayName = file.getName();
                        if (displayName.length() < 1) {
                            continue;
                        }
                    }
                    // Values with fewer than 13 digits are taken as seconds: 1600000000 has 10
                    // digits and becomes 1600000000000, while a 13-digit value is kept as it is.
                    long date_modified = cursor.getLong(idx[2]);
                    // seconds to milliseconds
                    if (String.valueOf(date_modified).length() < 13) {
                        date_modified = date_modified * 1000;
                    }
                    String stringDate = StringUtil.yyyyMMddHHmmssTimer(date_modified);
                    mime_type = cursor.getString(idx[3]);

                    Uri uri = MediaStore.Files.getContentUri("external");
                    long id = cursor.getLong(getColumnIndex(cursor, MediaStore.Files.FileColumns._ID));
                    // The content URI is built by appending the row's _ID to the external files
                    // URI.
                    Uri documentUri = uri.buildUpon().appendPath(String.valueOf(id)).build();
                    DocumnetData data = new DocumnetData(stringDate, displayName, mime_type, documentUri, file_size, filePath);

                    datas.add(data);
                } catch (Exception e) {
                    DebugLogUtil.e(e);
                }
            }
            cursor.close();
        }

        return datas;
    }

    @Override
    protected ArrayList<DocumnetData> doInBackground(String... strings) {
        ContentResolver resolver = App.getInstance().getContentResolver();
        Cursor cursor;
        String[] PROJECTIONS = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME
        };

        String[] suffixes = DOCUMENT_TYPES;
        String suffix = suffixes[0];
        // Joins the suffixes into OR'd LIKE clauses, starting from the first suffix so the loop
        // begins at index 1. With only .pdf and .txt, the loop yields .pdf') or (DATA LIKE '%.txt,
        // and the wrapped selection reads (DATA LIKE '%.pdf') or (DATA LIKE '%.txt').
        for (int i = 1; i < suffixes.length; ++i) {
            suffix += "') or (" + MediaStore.Files.FileColumns.DATA + " LIKE '%" + suffixes[i];
        }

        String selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%" + suffix + "')";
        // Sorting by DATE_MODIFIED descending puts the most recently changed documents first in
        // the posted list.
        String order = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
        Uri mFilesUri = MediaStore.Files.getContentUri("external");
        cursor = resolver.query(
                mFilesUri,
                PROJECTIONS,
                selection,
                null,
                order);

        ArrayList<DocumnetData> resultList = onQueryComplete(cursor);
        return resultList;
    }

    @Override
    protected void onPostExecute(ArrayList<DocumnetData> arrayList) {
        super.onPostExecute(arrayList);
        if (localDocuments != null) {
            localDocuments.postValue(arrayList);
        }
        running.set(false);
    }
}
