/*
 * Resends one request on a DataTransferEngine; on a nonzero result it clears busy and calls
 * updateState(3, false) under the engine's lock.
 */
package com.huawei.hms.nearby;

/**
 * Transfer failure Task
 */
class TransferFailureTask implements Runnable {
    final DataPayload request;

    final DataTransferEngine transferEngine;

    /**
     * Constructor
     *
     * @param transferEngine DataTransferEngine
     * @param request DataPayload
     */
    TransferFailureTask(DataTransferEngine transferEngine, DataPayload request) {
        this.transferEngine = transferEngine;
        this.request = request;
    }

    @Override
    public void run() {
        int result = transferEngine.sendRequest(request);
        // On success, busy and the state are left unchanged here.
        if (result != 0) {
            synchronized (transferEngine.lock) {
                transferEngine.busy = false;
                transferEngine.updateState(3, false);
            }
        }
    }
}
