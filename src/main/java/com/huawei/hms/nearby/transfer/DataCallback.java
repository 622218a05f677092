package com.huawei.hms.nearby.transfer;

/**
 * App callback of the data of a connection. Runs on the main thread.
 */
public abstract class DataCallback {
    /**
     * Data arrived; a file is complete only once its transfer update says so.
     *
     * @param endpointId A String indicates remote endpoint ID.
     * @param data The data.
     */
    public abstract void onReceived(String endpointId, Data data);

    /**
     * Progress or end of a transfer, sent or received.
     *
     * @param endpointId A String indicates remote endpoint ID.
     * @param update Status 1 success, 2 failure, 3 in progress, 4 cancelled.
     */
    public abstract void onTransferUpdate(String endpointId, TransferStateUpdate update);
}
