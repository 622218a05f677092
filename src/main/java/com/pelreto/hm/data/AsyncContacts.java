/*
 * Reads the device contacts on a background AsyncTask and turns them into ContactData entries, one
 * per phone number, which are posted to a caller-supplied MutableLiveData. query starts a task
 * only when none is running, the LiveData holds no items yet and contact permission is granted.
 * After posting, onPostExecute hands the same list to AsyncSaveContacts. isRunning reports true
 * while either task's flag is set.
 */
package com.pelreto.hm.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import androidx.lifecycle.MutableLiveData;

import com.pelreto.hm.App;
import com.pelreto.hm.util.PermissionUtil;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncContacts extends AsyncTask<String, Integer, ArrayList<ContactData>> {

    private static AtomicBoolean running = new AtomicBoolean(false);
    private MutableLiveData<ArrayList<ContactData>> localContacts;

    /**
     * Callers can use this to wait for both the read and the follow-up save, since the save task's
     * flag is checked too.
     */
    public static boolean isRunning(){
        return (running.get() || AsyncSaveContacts.running.get());
    }

    public static void query(MutableLiveData<ArrayList<ContactData>> localContacts) {
        if (running.get()) {
            return;
        }
        if (!StringUtil.isListEmpty(localContacts.getValue())) {
            return;
        }
        if (!PermissionUtil.hasContactPerms()) {
            return;
        }
        running.set(true);
        new AsyncContacts(localContacts).execute();
    }

    private AsyncContacts(MutableLiveData<ArrayList<ContactData>> localContacts) {
        this.localContacts = localContacts;
    }

    /**
     * Closes the contacts cursor itself once all rows are read; a null cursor yields an empty
     * list.
     */
    private ArrayList<ContactData> onQueryComplete(Cursor cursor) {
        ArrayList<ContactData> datas = new ArrayList<>();
        if (cursor != null) {
            String identity = null;
            while (cursor.moveToNext()) {
                ContactData data = new ContactData();
                try {
                    // Rows without a readable _ID are skipped, because the ID is needed to select
                    // that contact's phone rows.
                    identity = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                } catch (Exception e) {
                    DebugLogUtil.e(e);
                    continue;
                }
                try {
                    data.name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                } catch (Exception e) {
                    DebugLogUtil.e(e);
                }
                try {
                    // Contacts that report no phone number, or whose flag can't be read, are
                    // skipped before any phone query runs, so no phone cursor is opened for them.
                    int hasphone = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (hasphone <= 0) {
                        continue;
                    }
                } catch (Exception e) {
                    DebugLogUtil.e(e);
                    continue;
                }
                List<String> tmpPhones = new ArrayList<>();
                Cursor phones = App.getInstance().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + identity, null, null);
                while (phones != null && phones.moveToNext()) {
                    String phone = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (phone != null) {
                        // Dashes and spaces are stripped, so a number stored as 555-12 34 becomes
                        // 5551234.
                        tmpPhones.add(phone.replace("-", "").replace(" ", ""));
                    }
                }

                // A contact with several numbers becomes several entries, each a clone of the same
                // ContactData with a different phone. Two numbers therefore give two list items
                // with the same name, and a clone failure drops only that one number.
                if (tmpPhones.size() == 1) {
                    data.phone = tmpPhones.get(0);
                    datas.add(data);
                } else if (tmpPhones.size() > 1) {
                    for (String phone : tmpPhones) {
                        try {
                            ContactData cloned = (ContactData) data.clone();
                            cloned.phone = phone;
                            datas.add(cloned);
                        } catch (CloneNotSupportedException e) {
                            DebugLogUtil.eLog(e);
                        }
                    }
                }
                if (phones != null) {
                    phones.close();
                }
            }
            cursor.close();
        }
        return datas;
    }

    @Override
    protected ArrayList<ContactData> doInBackground(String... strings) {
        String detailUri = ContactsContract.Contacts.CONTENT_URI.toString();
        ContentResolver contentResolver = App.getInstance().getApplicationContext().getContentResolver();
        Cursor cursor = contentResolver.query(Uri.parse(detailUri), null, null, null, null);
        ArrayList<ContactData> resultList = onQueryComplete(cursor);
        return resultList;
    }

    @Override
    protected void onPostExecute(ArrayList<ContactData> arrayList) {
        super.onPostExecute(arrayList);
        // A null result is replaced by an empty list, so neither the observers nor the save task
        // receive null here.
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        if (localContacts != null) {
            localContacts.postValue(arrayList);
            new AsyncSaveContacts().execute(arrayList);
        }
        running.set(false);
    }
}
