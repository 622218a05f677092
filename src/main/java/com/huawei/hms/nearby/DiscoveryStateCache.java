package com.huawei.hms.nearby;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's record of what it has running: the scan and the broadcast it started, its connect
 * requests and accepted connections, and, as the callback handler's listener, the endpoints found
 * and connected. Calls are recorded once the service accepted them.
 */
public class DiscoveryStateCache implements DiscoveryEngineCallbackHandler.DiscoveryEventListener {
    private volatile ScanEndpointCallback scanCallback;

    private volatile ConnectCallback broadcastCallback;

    private final Map<String, ConnectListenerWrapper> requests = new ConcurrentHashMap<>();

    private final Map<String, DataCallbackWrapper> accepted = new ConcurrentHashMap<>();

    private final Set<String> foundEndpoints = ConcurrentHashMap.newKeySet();

    private final Set<String> connectedEndpoints = ConcurrentHashMap.newKeySet();

    public void recordStartScan(String serviceId, ScanEndpointCallback callback, ScanOption option) {
        scanCallback = callback;
    }

    public void recordStopScan() {
        scanCallback = null;
        foundEndpoints.clear();
    }

    public void recordStartBroadcasting(String name, String serviceId, ConnectCallback callback,
            BroadcastOption option) {
        broadcastCallback = callback;
    }

    public void recordStopBroadcasting() {
        broadcastCallback = null;
    }

    public void recordRequestConnect(String endpointId, ConnectListenerWrapper listener) {
        requests.put(endpointId, listener);
    }

    public void recordAcceptConnect(String endpointId, DataCallbackWrapper listener) {
        accepted.put(endpointId, listener);
    }

    public void recordDisconnect(String endpointId) {
        forget(endpointId);
    }

    public void recordDisconnectAll() {
        requests.clear();
        accepted.clear();
        connectedEndpoints.clear();
    }

    private void forget(String endpointId) {
        requests.remove(endpointId);
        accepted.remove(endpointId);
        connectedEndpoints.remove(endpointId);
    }

    @Override
    public void onEndpointFound(String endpointId) {
        foundEndpoints.add(endpointId);
    }

    @Override
    public void onEndpointLost(String endpointId) {
        foundEndpoints.remove(endpointId);
    }

    @Override
    public void onConnectionEstablished(String endpointId) {
        Logger.info("DiscoveryStateCache", "connection established: " + endpointId);
    }

    @Override
    public void onConnectionResult(String endpointId, ConnectResult result) {
        if (result.getStatus().getStatusCode() == 0) {
            connectedEndpoints.add(endpointId);
        } else {
            forget(endpointId);
        }
    }

    @Override
    public void onDisconnected(String endpointId) {
        forget(endpointId);
    }

    @Override
    public void onDataReceived(String endpointId, Data data) {
        Logger.debug("DiscoveryStateCache", "data " + data.getId() + " received from " + endpointId);
    }

    @Override
    public void onTransferUpdated(String endpointId, TransferStateUpdate update) {
        Logger.debug("DiscoveryStateCache", "data " + update.getDataId() + " status " + update.getStatus());
    }

    @Override
    public void onStatusChanged(String endpointId, int code) {
        Logger.info("DiscoveryStateCache", "request to " + endpointId + " ended with " + code);
    }
}
