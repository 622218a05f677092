/*
 * Coordinates one endpoint's discovery, advertising and connections. The discoverer, the advertise
 * controller and a map of NearbyConnection keyed by remote endpoint id are driven by the public
 * methods, and all of them share one EndpointManager registry. Discovery and advertising must use
 * the same medium: each start method checks the other's stored options and returns
 * STATUS_POLICY_CONFLICT on a mismatch. Changes to the connection map that check and then modify
 * are serialized on connectionLock, which EndpointConflictResolver also takes. The advertiser is
 * released only once advertising has stopped and no connections remain.
 */
package com.huawei.hms.nearby;

import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceController {
    private AdvertiseController advertiser;
    private Discoverer discoverer;
    private Options advertiseIdentity;
    private ConfigHolder discoverOptions;
    private EndpointManager registry;
    private String serviceId;
    /**
     * Holds at most one connection per remote endpoint id. The concurrent map lets plain reads and
     * iteration run without taking connectionLock.
     */
    Map<String, NearbyConnection> connections = new ConcurrentHashMap();
    Object connectionLock = new Object();
    /**
     * The same resolver instance serves both advertised and requested connections, so duplicates
     * from either direction are settled against one map.
     */
    private ConnectionListener connectionListener = new EndpointConflictResolver(this);
    String endpointName;
    private int mode;

    public ServiceController(String endpointName, int mode) {
        this.endpointName = endpointName;
        this.mode = mode;
        this.registry = new EndpointManager(endpointName, mode);
    }

    /**
     * The packet combines the given service id, the registry's own service id, the current radio
     * capability mask and the options.
     */
    private AdvertisingPacket buildAdvertisingPacket(String serviceIdStr, String localName, Options options) {
        String regServId = this.registry.getServiceId();
        byte radioCapability = RadioCapability.getInstance().getCapabilityMask();
        return new AdvertisingPacket((byte)1, radioCapability, serviceIdStr, regServId, localName, options);
    }

    /**
     * Returns 0 if any connection accepted the cancel. Otherwise it returns the code from the last
     * connection tried, and 0 when there are no connections. For example, codes X, 0, Y give 0,
     * while X, Y give Y.
     */
    public int cancelDataTransfer(long dataId) {
        Logger.debug("NstackxServiceController", "cancelDataTransfer, dataId: " + dataId);
        boolean isCancelSend = false;
        int resultCode = 0;

        for (NearbyConnection connection : this.connections.values()) {
            resultCode = connection.cancelDataTransfer(dataId);
            if (resultCode == 0) {
                isCancelSend = true;
            }
        }

        if (isCancelSend) {
            return 0;
        } else {
            return resultCode;
        }
    }

    /**
     * Only a connection already in the map can be accepted; otherwise STATUS_ENDPOINT_UNKNOWN is
     * returned.
     */
    public int acceptConnection(String endpointId, ConnectionAcceptor acceptor) {
        Logger.debug("NstackxServiceController", "start acceptConnection, endpointId:" + endpointId);
        NearbyConnection connection = this.connections.get(endpointId);
        if (connection == null) {
            Logger.debug("NstackxServiceController", "acceptConnection fail: 8012");
            return StatusCode.STATUS_ENDPOINT_UNKNOWN;
        } else {
            return connection.acceptConnection(acceptor);
        }
    }

    /**
     * Returns STATUS_ALREADY_SCANNING while a discoverer exists. The discoverer is stored before
     * startDiscover runs and is kept even when startDiscover returns nonzero, so a repeat call
     * reports STATUS_ALREADY_SCANNING until stopDiscovery runs.
     */
    public int startDiscovery(String serviceId, DiscoveryCallback callback, ConfigHolder config) {
        Logger.debug("NstackxServiceController", "startDiscovery: serviceId" + serviceId);
        if (this.discoverer != null) {
            return StatusCode.STATUS_ALREADY_SCANNING;
        } else if (this.advertiseIdentity != null && !this.advertiseIdentity.getMedium().equals(config.getValue())) {
            return StatusCode.STATUS_POLICY_CONFLICT;
        } else {
            this.registry.onDiscoverStart();
            DiscoverRequest request = new DiscoverRequest(serviceId, config);
            this.discoverer = new Discoverer(request, this.registry);
            // The service id stored here is the one requestConnection later puts into its
            // ConnectionParams.
            this.serviceId = serviceId;
            this.registry.setCallback(callback);
            this.discoverOptions = config;
            int result = this.discoverer.startDiscover();
            Logger.debug("NstackxServiceController", "startDiscovery end." + result);
            return result;
        }
    }

    /**
     * Any previous advertiser is released before the new one is built, so only one advertiser is
     * live at a time. The advertiser receives the shared conflict resolver as its listener.
     */
    public int startAdvertising(String localName, String serviceId, ConnectionLifecycleCallback callback, Options advertisingIdentity) {
        Logger.debug("NstackxServiceController", "startAdvertising: name " + localName + ", serviceId:" + serviceId);
        if (this.isAdvertising()) {
            return StatusCode.STATUS_ALREADY_BROADCASTING;
        } else if (this.discoverOptions != null && !this.discoverOptions.getValue().equals(advertisingIdentity.getMedium())) {
            return StatusCode.STATUS_POLICY_CONFLICT;
        } else {
            this.releaseAdvertiser();
            this.advertiseIdentity = advertisingIdentity;
            AdvertisingPacket advertisingPacket = this.buildAdvertisingPacket(serviceId, localName, advertisingIdentity);
            this.advertiser = new AdvertiseController(advertisingPacket, this.registry, this.mode);
            this.advertiser.setCallbacks(this.connectionListener, callback);
            int result = this.advertiser.start();
            Logger.debug("NstackxServiceController", "startAdvertising done. " + result);
            return result;
        }
    }

    /**
     * The duplicate check, the multi-point check and the insertion all run under connectionLock,
     * so a concurrent request or an incoming connection for the same endpoint cannot both pass the
     * check. The connection is added to the map only when its request returns 0.
     */
    public int requestConnection(String localName, String endpointId, ConnectionLifecycleCallback callback, PolicyConfig policyConfig) {
        Logger.debug("NstackxServiceController", "start requestConnection: name " + localName + ", endpointId " + endpointId);
        synchronized(this.connectionLock) {
            if (this.connections.containsKey(endpointId)) {
                return StatusCode.STATUS_ALREADY_CONNECTED;
            }
            // Only endpoints found by discovery can be requested; others give
            // STATUS_ENDPOINT_UNKNOWN.
            EndpointInfo endpoint = this.registry.getDiscoveredEndpoint(endpointId);
            if (endpoint == null) {
                Logger.error("NstackxServiceController", "Cannot find endpoint " +endpointId);
                return StatusCode.STATUS_ENDPOINT_UNKNOWN;
            }
            // A peer that does not report MULTI_POINT is refused with STATUS_API_DISORDER whenever
            // any connection already exists.
            if (!InnerPolicy.MULTI_POINT.equals(endpoint.getPeerInfo()) && this.connections.size() > 0) {
                return StatusCode.STATUS_API_DISORDER;
            }
            NearbyConnection connection = new NearbyConnection(endpointId, this.registry, Looper.getMainLooper(), this.connectionListener);
            connection.setResultCode(this.mode);
            ConnectionParams connectionParams = new ConnectionParams(localName, this.serviceId, null, endpointId, (byte)0, (byte)0);
            int ret = connection.requestConnection(connectionParams, callback, this.discoverer, policyConfig);
            if (ret != 0) {
                return ret;
            }
            this.connections.put(endpointId, connection);
        }

        return 0;
    }

    /**
     * Returns 0 if any endpoint accepted the payload. Otherwise it returns the last error, and an
     * empty list gives STATUS_ENDPOINT_UNKNOWN. For example, known-but-failing X followed by an
     * unknown id returns STATUS_ENDPOINT_UNKNOWN; an unknown id followed by a success returns 0.
     */
    public int sendData(List<String> remoteEndpointIds, DataPayload dataPayload) {
        Logger.debug("NstackxServiceController", "start sendData");
        int errorCode = StatusCode.STATUS_ENDPOINT_UNKNOWN;
        boolean isSend = false;

        for (String endPointId : remoteEndpointIds) {
            NearbyConnection connection = this.connections.get(endPointId);
            if (connection == null) {
                // Unknown endpoints are skipped but reset the last error code.
                errorCode = StatusCode.STATUS_ENDPOINT_UNKNOWN;
                continue;
            }
            errorCode = connection.sendData(dataPayload);
            if (errorCode == 0) {
                isSend = true;
            }
        }

        if (isSend) {
            return 0;
        } else {
            return errorCode;
        }
    }

    /**
     * The field is not cleared, so getAdvertiser and isAdvertising still see the released
     * controller.
     */
    public void releaseAdvertiser() {
        if (this.advertiser != null) {
            this.advertiser.release();
        }
    }

    public void disconnectFromEndpoint(String endpointId) {
        Logger.debug("NstackxServiceController", "start disconnectFromEndpoint, endpointId:" + endpointId);
        NearbyConnection connectionInfo;
        synchronized(this.connectionLock) {
            connectionInfo = this.connections.get(endpointId);
            if (connectionInfo == null) {
                Logger.debug("NstackxServiceController", "connectionInfo is null");
                return;
            }
            // Removed under the lock, and a stopped advertiser is released when the last
            // connection goes. The disconnect itself runs after the lock is released.
            this.connections.remove(endpointId);
            if (this.connections.size() == 0 && !this.isAdvertising()) {
                this.releaseAdvertiser();
            }
        }

        connectionInfo.disconnectFromEndpoint();
    }

    /**
     * The entry is removed before the rejection runs, so it is gone even when rejectConnection
     * returns an error.
     */
    public int rejectConnection(String endpointId) {
        Logger.debug("NstackxServiceController", "start rejectConnection, endpointId:" + endpointId);
        NearbyConnection connectionInfo;
        synchronized(this.connectionLock) {
            connectionInfo = this.connections.get(endpointId);
            if (connectionInfo == null) {
                Logger.debug("NstackxServiceController", "rejectConnection fail: 8012");
                return StatusCode.STATUS_ENDPOINT_UNKNOWN;
            }
            this.connections.remove(endpointId);
        }
        return connectionInfo.rejectConnection();
    }

    /**
     * Advertising and discovery are stopped first. The stored medium options are then cleared so
     * the next start has no policy conflict. Each connection is disconnected before the map and
     * the registry's endpoints are cleared, and the advertiser is released last, whether or not
     * stopAdvertising already released it.
     */
    public void disconnectAll() {
        Logger.debug("NstackxServiceController", "start disconnectAll");
        this.stopAdvertising();
        this.stopDiscovery();
        this.discoverOptions = null;
        this.advertiseIdentity = null;

        for (NearbyConnection connection : this.connections.values()) {
            connection.disconnectFromEndpoint();
        }

        this.connections.clear();
        this.registry.clearEndpoints();
        this.releaseAdvertiser();
    }

    public AdvertiseController getAdvertiser() {
        return this.advertiser;
    }

    /**
     * False when no advertiser exists, otherwise whatever the controller reports.
     */
    public boolean isAdvertising() {
        return this.advertiser != null && this.advertiser.isAdvertising();
    }

    /**
     * Does nothing unless currently advertising. The advertiser is released at once only when
     * there are no connections; otherwise the release waits for the last connection to be removed,
     * either here or in EndpointConflictResolver.
     */
    public void stopAdvertising() {
        Logger.debug("NstackxServiceController", "stopAdvertising begin.");
        if (!this.isAdvertising()) {
            return;
        }

        this.advertiser.stop();
        if (this.connections.size() == 0) {
            this.releaseAdvertiser();
        }

        Logger.debug("NstackxServiceController", "stopAdvertising end.");
    }

    /**
     * The registry's callback is cleared before stopDiscover runs. The discoverer is set to null
     * so startDiscovery can run again, but discoverOptions stays set.
     */
    public void stopDiscovery() {
        Logger.debug("NstackxServiceController", "stopDiscovery begin.");
        if (this.discoverer == null) {
            Logger.debug("NstackxServiceController", "stopDiscovery begin. mDiscover == null");
        } else {
            this.registry.onDiscoverStopped();
            this.registry.setCallback(null);
            this.discoverer.stopDiscover();
            this.discoverer = null;
            Logger.debug("NstackxServiceController", "stopDiscovery end.");
        }
    }
}
