/*
 * Adds one payload to the engine; if adding fails, it clears the engine's sending flag and reports
 * result 1 under the send lock.
 */
package com.huawei.hms.nearby;

class SendDataTask implements Runnable {
    final DataTransferEngine dataEngine;
    final DataPayload transferData;

    SendDataTask(DataTransferEngine engine, DataPayload payload) {
        this.dataEngine = engine;
        this.transferData = payload;
    }

    @Override
    public void run() {
        // A 0 return leaves the sending flag and result reporting to the engine.
        if (this.dataEngine.addData(this.transferData) != 0) {
            synchronized (this.dataEngine.sendLock) {
                this.dataEngine.sending = false;
                this.dataEngine.handleDataResult(1, false);
            }
        }
    }
}
