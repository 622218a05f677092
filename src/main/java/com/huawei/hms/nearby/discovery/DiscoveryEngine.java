package com.huawei.hms.nearby.discovery;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.nearby.transfer.DataCallback;

/**
 * Scans for, broadcasts to and connects with nearby devices.
 */
public abstract class DiscoveryEngine {
    public abstract Task<Void> acceptConnect(String endpointId, DataCallback localCallback);

    public abstract void disconnect(String endpointId);

    public abstract void disconnectAll();

    public abstract Task<Void> rejectConnect(String endpointId);

    public abstract Task<Void> requestConnect(String endpointId, String userName, ConnectCallback listener);

    public abstract Task<Void> requestConnectEx(String endpointId, String userName, ConnectCallback listener,
            ConnectOption option);

    public abstract Task<Void> startBroadcasting(String endpointId, String username, ConnectCallback listener,
            BroadcastOption option);

    public abstract Task<Void> startScan(String endpointId, ScanEndpointCallback listener, ScanOption option);

    public abstract void stopBroadcasting();

    public abstract void stopScan();
}
