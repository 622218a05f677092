package com.huawei.hms.nearby;

import android.os.Message;

/**
 * One state of a StateMachine: onStart on entry, onStop on exit, handleMessage for each message
 * while current.
 */
public interface MachineState {
    void onStart();

    void onStop();

    boolean handleMessage(Message msg);

    String getLabel();
}
