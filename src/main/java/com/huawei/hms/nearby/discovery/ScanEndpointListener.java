package com.huawei.hms.nearby.discovery;

import android.os.RemoteException;

/**
 * Scan events from the connection service to the client side.
 */
public interface ScanEndpointListener {
    void onFound(String endpointId, ScanEndpointInfo scanEndpointInfo) throws RemoteException;

    void onLost(String endpointId) throws RemoteException;
}
