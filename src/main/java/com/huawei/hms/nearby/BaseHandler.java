package com.huawei.hms.nearby;

import android.os.Message;

import com.huawei.secure.android.common.util.SafeString;

/**
 * Base Handler
 */
public class BaseHandler implements MachineState {
    /**
     * construction method
     */
    protected BaseHandler() {

    }

    public void onStart() {
    }

    public boolean handleMessage(Message msg) {
        return false;
    }

    public void onStop() {

    }

    /**
     * Returns the class name after the last '$'.
     *
     * @return short class name
     */
    public String getLabel() {
        // For "a.b.Outer$Inner" this gives "Inner". With no '$', lastIndexOf is -1 and the full
        // name, package included, is returned.
        final String name = getClass().getName();
        final int lastDollar = name.lastIndexOf('$');
        return SafeString.substring(name, lastDollar + 1);
    }
}
