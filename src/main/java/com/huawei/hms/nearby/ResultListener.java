package com.huawei.hms.nearby;

/**
 * Connection and transfer events of one connection. onResult codes: 0 established, 2 both
 * accepted, 3 rejected by the peer, 4 rejected here, 5 link lost, 7 timeout.
 */
public interface ResultListener {
    void onIdle();

    void onDataSent(int notifyType);

    void onDataReceived(DataPayload dataPayload);

    void onTransferUpdate(TransferUpdate update, TransferProgress progress);

    void onEndpointFound(String remoteEndpointId);

    void onResult(int result);
}
