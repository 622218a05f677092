/*
 * Passes messages whose what is 2 to the dispatcher in DispatcherHolder and logs every other what
 * value as an error.
 */
package com.huawei.hms.nearby;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    private static final String TAG = "NearbyMessageHandler";

    final DispatcherHolder holder;

    MessageHandler(DispatcherHolder holder) {
        this.holder = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                holder.dispatcher.handleMessage(msg);
                break;
            default:
                Logger.error(TAG, "message type : " + msg.what + msg.arg1);
                break;
        }
    }
}
