package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import com.huawei.hms.nearby.PipelineListener;
import com.huawei.hms.nearby.Logger;

/**
 * Pipeline events of a stream data link: once the client link is up, its channel starts and the
 * waiting stream send goes on.
 */
class DataPipelineListener extends PipelineListener {
    private static final String TAG = "DataPipelineListener";
    private static final int NEGO_STREAM_STATUS_UNDEFINED = 0;
    private static final int NEGO_STREAM_STATUS_DONE = 2;

    private final WifiDataTransferManager manager;

    DataPipelineListener(WifiDataTransferManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPipeConnected() {
        synchronized (manager.streamLock) {
            if (manager.streamClientChannel != null) {
                manager.streamClientChannel.startReceiving();
                manager.streamClientChannel.startSending();
            }
            manager.mNegoStreamStatus = NEGO_STREAM_STATUS_DONE;
            manager.streamLock.notifyAll();
        }
    }

    @Override
    public void onPipeConnectFailed(int cause) {
        Logger.error(TAG, "stream link failed, cause " + cause);
        synchronized (manager.streamLock) {
            manager.mNegoStreamStatus = NEGO_STREAM_STATUS_UNDEFINED;
            manager.streamLock.notifyAll();
        }
    }

    @Override
    public void onPipeDisconnected() {
        Logger.info(TAG, "stream link closed");
    }
}
