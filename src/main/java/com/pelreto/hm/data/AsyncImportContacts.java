/*
 * Imports contacts received from another device. launchAsyncImportContacts checks contact
 * permission and starts the task. doInBackground reads the received JSON file, parses it into
 * ContactData entries and writes each one into the system contacts provider through insertContact.
 * onPostExecute then shows a toast, dismisses the loading dialog and, for the result screen, posts
 * ImportEvent(2) on RxBus. The success field is shared by the read, close and parse steps: any
 * failure clears it and keeps the received file, otherwise the file is deleted after the import.
 */
package com.pelreto.hm.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.google.gson.reflect.TypeToken;
import com.pelreto.hm.App;
import com.pelreto.hm.event.ImportEvent;
import com.pelreto.hm.util.PermissionUtil;
import com.tc.library.ui.widget.LoadingDialog;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.GsonUtils;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 异步导入联系人信息
 */
public class AsyncImportContacts extends AsyncTask<File, Integer, String> {

    /**
     * Starts true and is only ever cleared, so one failed read, close or parse is enough to keep
     * the source file on disk.
     */
    private boolean success = true;

    private boolean isResultActivity;
    private LoadingDialog loadingDialog;

    /**
     * Without contact permission no task runs, but the result screen still gets the same
     * ImportEvent(2) it would get after a finished import, so it is not left waiting.
     */
    public static void launchAsyncImportContacts(boolean isResultActivity, Context context, String message) {
        if (PermissionUtil.hasContactPerms()) {
            new AsyncImportContacts(isResultActivity, context, message).execute();
        } else {
            ToastUtil.toast(context, "导入通讯录失败，无通讯录权限");
            if (isResultActivity) {
                RxBus.getInstance().send(new ImportEvent(2));
            }
        }
    }

    private AsyncImportContacts(boolean isResultActivity, Context context, String message) {
        this.isResultActivity = isResultActivity;
        // The result screen gets no dialog and relies on the ImportEvent instead; a null context
        // also skips the dialog, which onPostExecute allows for by checking for null.
        if (!isResultActivity && context != null) {
            loadingDialog = new LoadingDialog(context, message);
            loadingDialog.show();
        }
    }

    @Override
    protected String doInBackground(File... voids) {
        // The File arguments passed to execute are ignored; the path always comes from App.
        File file = new File(App.getInstance().getReceiverContactFileAbsPath());
        boolean exists = file.exists();
        DebugLogUtil.d("接收联系人数据：" + exists);
        if (exists) {
            InputStream inStream = null;
            StringBuilder allTxtData = new StringBuilder();
            try {
                inStream = new FileInputStream(file);
                byte[] buffer = new byte[2048];
                int count = 0;
                // 先收集全部字节再解码，避免多字节字符被缓冲区边界截断
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Every chunk is appended to a growing buffer until read returns -1, so the whole
                // file is held in memory; bytes.toString then decodes it with the platform default
                // charset, the same one AsyncSaveContacts uses when it writes with getBytes.
                while ((count = inStream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                allTxtData.append(bytes.toString());
            } catch (FileNotFoundException e) {
                success = false;
                DebugLogUtil.e("文件不存在或者文件不可读或者文件是目录" + e.getMessage());
            } catch (IOException e) {
                success = false;
                DebugLogUtil.e("读取过程存在异常" + e.getMessage());
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        success = false;
                        e.printStackTrace();
                    }
                }

                // Parsing runs inside finally, so it also happens after a read error, on whatever
                // text was collected, which may be none.
                String contactsJson = allTxtData.toString();
                DebugLogUtil.d(contactsJson);
                ContactData[] contactDatas = null;
                try {
                    contactDatas = GsonUtils.getGSON().fromJson(contactsJson, new TypeToken<ContactData[]>() {
                    }.getType());
                } catch (Exception e) {
                    success = false;
                    ErrorReportUtil.reportError(e + "=====  " + contactsJson.length());
                }

                // A null parse result inserts nothing and leaves success as it was.
                if (contactDatas != null) {
                    for (ContactData contactData : contactDatas) {
                        insertContact(contactData);
                    }
                }

                try {
                    if (success) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLogUtil.e(e.getMessage());
                }
            }

        } else {
            // This marker makes onPostExecute skip the completion toast; every other path returns
            // null, and the toast is shown even when success was cleared.
            return "noContacts";
        }
        return null;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        if (!"noContacts".equals(res)) {
            ToastUtil.toast(App.getInstance(), "导入完成，请至新手机通讯录里查看");
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (isResultActivity) {
            RxBus.getInstance().send(new ImportEvent(2));
        }
    }

    private void insertContact(ContactData contactData) {
        ContentValues contentValues = new ContentValues();
        // An empty RawContacts row is inserted first to get the id that the name and phone Data
        // rows below attach to; if no URI comes back, the contact is dropped.
        Uri rawContactUri = App.getInstance().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contentValues);
        if (rawContactUri == null) return;

        long rawContactId = ContentUris.parseId(rawContactUri);
        contentValues.clear();
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        contentValues.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/name");
        contentValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contactData.name);
        App.getInstance().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
        contentValues.clear();
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        contentValues.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
        contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contactData.phone);
        contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        // Only the phone insert is guarded; if it fails, the values are reported and the raw
        // contact and its name row stay in place.
        try {
            App.getInstance().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, contentValues);
        } catch (java.lang.Exception e) {
            ErrorReportUtil.reportError(e.getMessage() + contentValues.toString());
        }
    }
}
