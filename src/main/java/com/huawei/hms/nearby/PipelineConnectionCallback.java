/*
 * Turns pipeline connect, fail and disconnect callbacks into events and request results on one
 * NearbyConnection. It reads and writes that connection's scanner flag and connection state
 * directly.
 */
package com.huawei.hms.nearby;

class PipelineConnectionCallback extends PipelineListener {
    final NearbyConnection connection;

    PipelineConnectionCallback(NearbyConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onPipeConnected() {
        Logger.info("NearbyConnectionInfo", "[NEARBY_CONN]pipeline connect success");
        this.connection.sendEvent(4);
    }

    @Override
    public void onPipeConnectFailed(int cause) {
        Logger.info("NearbyConnectionInfo", "[NEARBY_CONN]pipeline connect failed");
        // A failed connect posts event 3 and also reports STATUS_BLUETOOTH_OPERATION_FAILED to the
        // requester.
        this.connection.sendEvent(3);
        this.connection.notifyRequestResult(StatusCode.STATUS_BLUETOOTH_OPERATION_FAILED);
    }

    @Override
    public void onPipeDisconnected() {
        Logger.info("NearbyConnectionInfo", "[NEARBY_CONN]Pipeline Disconnect");
        // The IO error is reported only on the scanner side and only while the state is 6. The
        // state is then set to 5 in every case before event 9 is sent.
        if (this.connection.scanner && this.connection.connectionState == 6) {
            this.connection.notifyRequestResult(StatusCode.STATUS_CONNECT_IO_ERROR);
        }

        this.connection.connectionState = 5;
        this.connection.sendEvent(9);
    }
}
