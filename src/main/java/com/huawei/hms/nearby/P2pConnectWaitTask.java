/*
 * Runs on a timer. Under the engine's lock it waits up to the configured timeout for a P2P connect
 * result, then reports a data result.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;

class P2pConnectWaitTask extends TimerTask {
    final DataTransferEngine dataEngine;
    final DataPayload transferData;

    P2pConnectWaitTask(DataTransferEngine engine, DataPayload payload) {
        this.dataEngine = engine;
        this.transferData = payload;
    }

    @Override
    public void run() {
        synchronized (dataEngine.lock) {
            try {
                Logger.i("DataTransferEngine",
                    "start wait p2p connect result, timeout is " + NearbyConfig.getP2pConnectTimeout());
                // A true waitDone skips the wait. Object.wait releases the lock while waiting, and
                // waitDone is set whether a notify or the timeout ended the wait.
                if (!dataEngine.waitDone) {
                    dataEngine.lock.wait(NearbyConfig.getP2pConnectTimeout());
                    dataEngine.waitDone = true;
                }
                // Runs in both cases. A negative timeout makes wait throw
                // IllegalArgumentException, which is caught below, so no result is reported then.
                dataEngine.handleDataResult(0, false);
            } catch (InterruptedException | IllegalArgumentException | IllegalStateException exception) {
                Logger.w("DataTransferEngine", "add data failed, dataId:"
                    + transferData.getId() + "msg:" + exception.getMessage());
            }
        }
    }
}
