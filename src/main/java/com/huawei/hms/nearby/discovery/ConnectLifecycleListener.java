package com.huawei.hms.nearby.discovery;

import android.os.RemoteException;

/**
 * Connection events from the connection service to the client side.
 */
public interface ConnectLifecycleListener {
    void onEstablish(String endpointId, ConnectInfo connectInfo) throws RemoteException;

    void onResult(String endpointId, int statusCode, ChannelPolicy channelPolicy) throws RemoteException;

    /**
     * Outcome of the local connect request: 0 once the connection is established, else the error.
     */
    void onRequestResult(String endpointId, int statusCode) throws RemoteException;

    void onDisconnected(String endpointId) throws RemoteException;
}
