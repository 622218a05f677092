package com.huawei.hms.nearby;

import android.os.Message;

/**
 * Receives the messages of a MessageHandler.
 */
interface MessageDispatcher {
    void handleMessage(Message msg);
}
