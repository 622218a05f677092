package com.huawei.hms.nearby.transfer;

import com.huawei.hmf.tasks.Task;

/**
 * Sends data to connected endpoints.
 */
public abstract class TransferEngine {
    /**
     * Send data to a connected endpoint; received data and progress come to the DataCallback given
     * to acceptConnect.
     *
     * @param endpointId A String indicates remote endpoint ID.
     * @param data The data to send.
     * @return <code>Task</code> A task to wait the complete of operation.
     */
    public abstract Task<Void> sendData(String endpointId, Data data);
}
