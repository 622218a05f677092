package com.huawei.hms.nearby;

import android.content.Context;
import android.os.Process;
import android.os.RemoteException;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;

/**
 * The discovery engine's way to the connection service. The engine is embedded: the service runs in
 * this process and is called directly, under the app's own uid. The first two string arguments of
 * startBroadcasting and requestConnect go to the service in the same order (local name first).
 */
public class DiscoveryServiceClient {
    private static volatile DiscoveryServiceClient instance;

    private final ConnectionService service;

    private final int uid;

    private final DiscoveryStateCache stateCache = new DiscoveryStateCache();

    private DiscoveryServiceClient(Context context) {
        service = ConnectionService.getInstance(context);
        uid = Process.myUid();
        // The callback handler tells its listener of every event before the app's callback.
        DiscoveryEngineCallbackHandler.getInstance().setListener(stateCache);
    }

    public static DiscoveryServiceClient getInstance(Context context) {
        if (instance == null) {
            synchronized (DiscoveryServiceClient.class) {
                if (instance == null) {
                    instance = new DiscoveryServiceClient(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public DiscoveryStateCache getStateCache() {
        return stateCache;
    }

    public int startScan(String serviceId, ScanCallbackWrapper listener, ScanOption option) {
        return service.startDiscovery(uid, serviceId, listener, option);
    }

    public int startBroadcasting(String name, String serviceId, ConnectListenerWrapper listener,
            BroadcastOption option) {
        return service.startAdvertising(uid, name, serviceId, listener, option);
    }

    public int requestConnect(String name, String endpointId, ConnectListenerWrapper listener) {
        return service.requestConnection(uid, name, endpointId, listener, null);
    }

    public int requestConnectEx(String name, String endpointId, ConnectListenerWrapper listener,
            ConnectOption option) {
        return service.requestConnection(uid, name, endpointId, listener, option);
    }

    public int acceptConnect(String endpointId, DataCallbackWrapper listener) {
        return service.acceptConnection(uid, endpointId, listener);
    }

    public int rejectConnect(String endpointId) {
        return service.rejectConnection(uid, endpointId);
    }

    /**
     * The throws clauses below are those of the service interface; in process nothing is thrown.
     */
    public void disconnect(String endpointId) throws RemoteException {
        service.disconnectFromEndpoint(uid, endpointId);
    }

    public void disconnectAll() throws RemoteException {
        service.disconnectAll(uid);
    }

    public void stopBroadcasting(String module) throws RemoteException {
        service.stopAdvertising(uid);
    }

    public void stopScan(String module) throws RemoteException {
        service.stopDiscovery(uid);
    }
}
