/*
 * Passes transfer and session results from one NearbyConnection's data engine on to the
 * connection's acceptor and state handlers. It reads and writes the connection's fields directly:
 * endpoint id, channel policy and pipe session. Receiving data, idle signals, and transfer updates
 * that are in progress or successful all keep the pipe session alive when one exists.
 * onEndpointFound also registers the connection with the connection listener.
 */
package com.huawei.hms.nearby;

class TransferListener implements ResultListener {
    final NearbyConnection connection;

    TransferListener(NearbyConnection connection) {
        this.connection = connection;
    }

    /**
     * Only terminal statuses are logged: success, cancelled or failure. In-progress and unknown
     * statuses return without logging.
     */
    private void logTransferUpdate(TransferUpdate update) {
        int transResult = update.getStatus();
        StringBuilder transResultStr = new StringBuilder();
        switch (transResult) {
            case TransferUpdate.STATUS_SUCCESS:
                transResultStr.append(", result=SUCCESS");
                break;
            case TransferUpdate.STATUS_CANCELLED:
                transResultStr.append(", result=CANCELED");
                break;
            case TransferUpdate.STATUS_FAILURE:
                transResultStr.append(", result=FAILURE");
                break;
            case TransferUpdate.STATUS_IN_PROGRESS:
            default:
                return;
        }
        Logger.info("NearbyConnectionInfo", "[NEARBY_TRANS]onTransferUpdate(), dataId=" + update.getDataId()
                + transResultStr);
    }

    @Override
    public void onIdle() {
        if (this.connection.pipeSession != null) {
            this.connection.pipeSession.keepAlive();
        }
    }

    @Override
    public void onDataSent(int notifyType) {
        Logger.debug("NearbyConnectionInfo", "data send success, notify next type is." + notifyType);
        this.connection.dataEngine.onDataSent(notifyType);
    }

    @Override
    public void onDataReceived(DataPayload dataPayload) {
        Logger.info("NearbyConnectionInfo",
                "[NEARBY_TRANS][RECV_DATA]onDataReceive(), dataId=" + dataPayload.getId() + ", dataType="
                        + dataPayload.getType());
        // The acceptor receives the connection's result code and endpoint id with each payload,
        // and this happens before the keep-alive.
        this.connection.connectAcceptor.onReceived(this.connection.resultCode, this.connection.endpointId, dataPayload);
        if (this.connection.pipeSession != null) {
            this.connection.pipeSession.keepAlive();
        }
    }

    @Override
    public void onTransferUpdate(TransferUpdate update, TransferProgress progress) {
        this.logTransferUpdate(update);
        this.connection.connectAcceptor.onTransferUpdate(this.connection.endpointId, update, progress);
        // Cancelled and failed transfers are still passed to the acceptor, but they do not refresh
        // the session.
        if (update.getStatus() == TransferUpdate.STATUS_IN_PROGRESS || update.getStatus() == TransferUpdate.STATUS_SUCCESS) {
            if (this.connection.pipeSession != null) {
                this.connection.pipeSession.keepAlive();
            }
        }
    }

    @Override
    public void onEndpointFound(String remoteEndpointId) {
        // The endpoint id must be set first, because the listener and the registry lookup both use
        // it. The connection's auth token is passed in the listener's serviceId argument.
        this.connection.endpointId = remoteEndpointId;
        this.connection.connectionListener.onNewConnectionInfo(this.connection, this.connection.endpointId,
                this.connection.authToken);
        EndpointInfo endpoint = this.connection.endpointRegistry.getConnectRequestEndpoint(this.connection.endpointId);
        // If the registry has no connect request for this endpoint, the channel policy keeps its
        // previous value.
        if (endpoint == null) {
            Logger.error("NearbyConnectionInfo", "endpoint is lost, endpointId: " + this.connection.endpointId);
            return;
        }

        this.connection.channelPolicy = endpoint.getChannelPolicy();
        Logger.info("NearbyConnectionInfo", "[NEARBY_CONN]advertiser, local channel policy: "
                + this.connection.channelPolicy.toString());
    }

    @Override
    public void onResult(int result) {
        // Results 2, 3, 4 and 7 go to notifyConnectResult, and 0 marks the connection established.
        // Result 5 sends event 9 and, on the scanner side, also reports STATUS_CONNECT_IO_ERROR.
        // Result 6 and any other value are ignored.
        switch (result) {
            case 2:
            case 3:
            case 4:
            case 7:
                this.connection.notifyConnectResult(result);
                break;
            case 5:
                this.connection.sendEvent(9);
                if (this.connection.scanner) {
                    this.connection.notifyRequestResult(StatusCode.STATUS_CONNECT_IO_ERROR);
                }
                break;
            case 6:
            default:
                break;
            case 0:
                this.connection.notifyConnectEstablished();
        }

    }
}
