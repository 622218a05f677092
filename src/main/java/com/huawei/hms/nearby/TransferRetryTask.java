/*
 * Resends one pending request and settles its place in the engine's pendingRequests by the result.
 */
package com.huawei.hms.nearby;

/**
 * Transfer retry task
 */
class TransferRetryTask implements Runnable {
    final DataPayload request;

    final DataTransferEngine transferEngine;

    /**
     * Constructor
     *
     * @param transferEngine DataTransferEngine
     * @param request DataPayload
     */
    TransferRetryTask(DataTransferEngine transferEngine, DataPayload request) {
        this.transferEngine = transferEngine;
        this.request = request;
    }

    @Override
    public void run() {
        int result = transferEngine.sendRequest(request);

        if (result != 0) {
            synchronized (transferEngine.stateLock) {
                // STATUS_API_OCCUPIED or 8003 keeps the request queued, marks the engine waiting
                // and clears pendingSend. Any other failure drops the request and calls
                // updateState(2, false). Success just drops it.
                if (result == StatusCode.STATUS_API_OCCUPIED || result == 8003) {
                    transferEngine.waiting = true;
                    Logger.d("DataTransferEngine", "EAGAIN or NOT_CONNECTED, waiting...");

                    // Reset current pending send
                    transferEngine.pendingSend = null;
                } else {
                    transferEngine.waiting = false;
                    transferEngine.updateState(2, false);
                    transferEngine.pendingRequests.remove(request);
                }
            }
        } else {
            transferEngine.pendingRequests.remove(request);
        }
    }
}
