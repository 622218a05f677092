/*
 * Describes the single contact file in the shared data model: every instance takes its name, path
 * and Uri from App, so all ContactData objects resolve to the same file.
 */
package com.pelreto.hm.data;

import android.net.Uri;

import com.pelreto.hm.App;
import com.tc.library.utils.FileUtil;

import java.io.File;

public class ContactData implements Cloneable, LocalDataBase {
    public String name;
    public String phone, note;
    public boolean isError;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String getFileName() {
        return App.getInstance().getContactFileName();
    }

    @Override
    public Uri getFileUri() {
        // Builds the Uri from the sender contact path; if FileUtil throws, the trace is printed
        // and null is returned.
        try {
            return FileUtil.getKeLongUriFromFile(new File(App.getInstance().getSenderContactFileAbsPath()), App.getInstance().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getFileAbsPath() {
        return App.getInstance().getSenderContactFileAbsPath();
    }

    /**
     * The path is fixed by App, so the argument is ignored.
     */
    @Override
    public void setFileAbsPath(String path) {
    }
}
