package com.huawei.hms.nearby;

import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.DataTransferListener;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

/**
 * Passes data events to the app's DataCallback through the callback handler (what 2; arg1 1
 * received, 2 transfer update).
 */
public class DataCallbackWrapper implements DataTransferListener {
    private final DiscoveryEngineCallbackHandler handler;

    private final DataCallback callback;

    public DataCallbackWrapper(DiscoveryEngineCallbackHandler handler, DataCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onReceived(String endpointId, Data data) {
        handler.sendMessage(handler.obtainMessage(2, 1, 0, new DataEvent(callback, endpointId, data, null)));
    }

    @Override
    public void onTransferUpdate(String endpointId, TransferStateUpdate update) {
        handler.sendMessage(handler.obtainMessage(2, 2, 0, new DataEvent(callback, endpointId, null, update)));
    }

    /**
     * One data event on its way to the main thread.
     */
    public static class DataEvent {
        private final DataCallback callback;

        private final String endpointId;

        private final Data data;

        private final TransferStateUpdate transferStateUpdate;

        DataEvent(DataCallback callback, String endpointId, Data data, TransferStateUpdate transferStateUpdate) {
            this.callback = callback;
            this.endpointId = endpointId;
            this.data = data;
            this.transferStateUpdate = transferStateUpdate;
        }

        public DataCallback getCallback() {
            return callback;
        }

        public String getEndpointId() {
            return endpointId;
        }

        public Data getData() {
            return data;
        }

        public TransferStateUpdate getTransferStateUpdate() {
            return transferStateUpdate;
        }
    }
}
