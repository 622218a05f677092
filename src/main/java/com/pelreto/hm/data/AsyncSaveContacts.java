/*
 * Writes a contact list as JSON to the App sender contact file, replacing any earlier file. The
 * static running flag is set when the task is constructed and cleared in onPostExecute, so callers
 * can tell that a save is pending.
 */
package com.pelreto.hm.data;

import android.os.AsyncTask;

import com.pelreto.hm.App;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.GsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 异步保存联系人信息
 */
public class AsyncSaveContacts extends AsyncTask<List<ContactData>, Integer, String> {
    public static AtomicBoolean running = new AtomicBoolean(false);

    AsyncSaveContacts() {
        running.set(true);
    }

    @Override
    protected String doInBackground(List<ContactData>... voids) {
        // Only the first list argument is written; with no argument nothing is written, but
        // onPostExecute still clears running.
        if (voids == null || voids.length == 0) return null;
        File file = new File(App.getInstance().getSenderContactFileAbsPath());

        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) file.delete();

            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogUtil.e("outputStream err:" + e.getMessage());
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // getBytes uses the platform default charset, which matches the decoding in
            // AsyncImportContacts.
            outputStream.write(GsonUtils.GsonToString(voids[0]).getBytes());
        } catch (IOException e) {
            DebugLogUtil.e("outputStream err:" + e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is always empty and is not inspected; write errors are only logged.
        return "";
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);
        running.set(false);
    }

}
