package com.huawei.hms.nearby.transfer;

import android.os.RemoteException;

/**
 * Data events from the connection service to the client side.
 */
public interface DataTransferListener {
    void onReceived(String endpointId, Data data) throws RemoteException;

    void onTransferUpdate(String endpointId, TransferStateUpdate update) throws RemoteException;
}
