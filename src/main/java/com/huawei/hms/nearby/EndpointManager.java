/*
 * Keeps three maps of endpoint records keyed by endpoint id: discovered endpoints, endpoints that
 * asked to connect, and connected endpoints. Each map is guarded by synchronizing on the map
 * itself. Incoming records are stored as clones, and the getters also hand out clones. A discovery
 * report first passes a transport check that can evict other entries sharing its address or reject
 * the report; it is then added or merged, and found or lost events go to the DiscoveryCallback.
 * onDiscoverStart clears the discovered map and starts a periodic checker that expires stale
 * entries; onDiscoverStopped cancels it.
 */
package com.huawei.hms.nearby;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Endpoint manager
 *
 */
public class EndpointManager {
    /**
     * discovered Endpoint map
     */
    private final Map<String, EndpointInfo> discoveredEndpoints = new HashMap<>();

    /**
     * connected Endpoint map
     */
    private final Map<String, EndpointInfo> connectedEndpoints = new HashMap<>();

    /**
     * Entries are added or merged by onConnectRequestEndpointReceived and, within this class,
     * removed only by clearEndpoints.
     */
    private final Map<String, EndpointInfo> connectRequestEndpoints = new HashMap<>();

    /**
     * Fixed at construction and only read back by getServiceId.
     */
    private final String serviceId;
    /**
     * Used only in a debug log and to build the DiscoveryReport passed to onFound.
     */
    private int uid;

    /**
     * Set by startEndpointStatusChecker and cancelled by stopEndpointStatusChecker; when reached
     * from the discovery callbacks, both run under the discoveredEndpoints lock.
     */
    private ScheduledFuture statusCheckFuture;

    /**
     * discovery callback
     */
    private DiscoveryCallback callback;

    /**
     *  constructor
     *
     * @param serviceId serviceId
     * @param uid uid
     *
     */
    public EndpointManager(String serviceId, int uid) {
        // Construction leaves all maps empty and starts no checker; nothing is tracked until the
        // callbacks below are invoked.
        this.serviceId = serviceId;
        this.uid = uid;
    }

    /**
     * get discovered Endpoint info
     *
     * @param endpointId endpointId
     * @return endpoint info
     */
    public EndpointInfo getDiscoveredEndpoint(String endpointId) {
        // A null id returns null, the same result as an unknown id, without taking the lock.
        if (endpointId == null) {
            return null;
        }

        // The clone is a separate object taken while the lock is held, so the stored entry cannot
        // be in the middle of a merge while it is copied.
        synchronized (discoveredEndpoints) {
            return copyEndpoint(endpointId, discoveredEndpoints);
        }
    }
    /**
     * get connect request Endpoint info
     *
     * @param endpointId endpointId
     * @return endpoint info
     */
    public EndpointInfo getConnectRequestEndpoint(String endpointId) {
        if (endpointId == null) {
            return null;
        }

        // Same lookup as getDiscoveredEndpoint, but against the connect-request map and its own
        // lock.
        synchronized (connectRequestEndpoints) {
            return copyEndpoint(endpointId, connectRequestEndpoints);
        }
    }

    /**
     * get connected Endpoint info
     *
     * @param endpointId endpointId
     * @return endpoint info
     */
    public EndpointInfo getConnectedEndpoint(String endpointId) {
        if (endpointId == null) {
            return null;
        }

        // Same lookup again, against the connected map and its lock.
        synchronized (connectedEndpoints) {
            return copyEndpoint(endpointId, connectedEndpoints);
        }
    }

    /**
     * clear endpoint info
     */
    public void clearEndpoints() {
        // Each map is cleared under its own lock, one after another, so a concurrent reader may
        // see one map already empty and the next not yet. No onLost events are sent, and the
        // status checker keeps running.
        synchronized (connectedEndpoints) {
            connectedEndpoints.clear();
        }

        synchronized (discoveredEndpoints) {
            discoveredEndpoints.clear();
        }

        synchronized (connectRequestEndpoints) {
            connectRequestEndpoints.clear();
        }
    }

    /**
     * set Discovery Callback
     *
     * @param callback Discovery Callback
     */
    public void setCallback(DiscoveryCallback callback) {
        // Read without a lock by notifyEndpointLost and reportEndpointFound; setting null stops
        // further found and lost events.
        this.callback = callback;
    }

    /**
     * get service id
     *
     * @return service id
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * on Discover started callback
     */
    public void onDiscoverStart() {
        Logger.debug("EndpointManager", "onDiscoverStart");
        // The map is cleared without onLost calls, so an endpoint seen in an earlier session
        // counts as new and is reported found again on its next report.
        synchronized (discoveredEndpoints) {
            discoveredEndpoints.clear();
            // Runs under the discoveredEndpoints lock, so it cannot overlap a report being
            // processed or a checker scan.
            startEndpointStatusChecker();
        }
    }

    /**
     * on Discover stopped callback
     */
    public void onDiscoverStopped() {
        Logger.debug("EndpointManager", "onDiscoverStopped");
        synchronized (discoveredEndpoints) {
            // Discovered entries are kept; they stay until the next onDiscoverStart or
            // clearEndpoints and no longer expire in the meantime.
            stopEndpointStatusChecker();
        }
    }

    /**
     * on Endpoint connected
     *
     * @param endpointId endpointId
     * @param endpointInfo endpointInfo
     */
    public void onEndpointConnect(String endpointId, EndpointInfo endpointInfo) {
        Logger.debug("EndpointManager", "onEndpointConnect: " + endpointId);
        // Both arguments must be non-null; otherwise the call is ignored and no error is reported.
        if (endpointId == null || endpointInfo == null) {
            return;
        }

        EndpointInfo endpointInfoTemp = null;
        try {
            // The stored value is the clone, not the caller's object, and it replaces any entry
            // already under the same id.
            Object copy = endpointInfo.clone();
            if (copy instanceof EndpointInfo) {
                endpointInfoTemp = (EndpointInfo) copy;
            }
        } catch (CloneNotSupportedException e) {
            Logger.error("EndpointManager", "OnEndpointConnect: Clone failed," + e.getMessage());
            endpointInfoTemp = null;
        }

        // If cloning failed or returned another type, nothing is stored and the connection goes
        // unrecorded.
        if (endpointInfoTemp != null) {
            synchronized (connectedEndpoints) {
                connectedEndpoints.put(endpointId, endpointInfoTemp);
            }
        }
    }

    /**
     * on Endpoint disconnected
     *
     * @param endpointId endpointId
     */
    public void onEndpointDisconnect(String endpointId) {
        Logger.debug("EndpointManager", "onEndpointDisconnect: " + endpointId);

        if (endpointId == null) {
            return;
        }

        synchronized (connectedEndpoints) {
            // Removing an id that is absent has no effect.
            connectedEndpoints.remove(endpointId);
        }
    }

    /**
     * on Endpoint request connection
     *
     * @param endpointId endpointId
     * @param endpointInfo endpointInfo
     */
    public void onConnectRequestEndpointReceived(String endpointId, EndpointInfo endpointInfo) {
        if (endpointId == null || endpointInfo == null) {
            return;
        }

        Logger.debug("EndpointManager", "onConnectRequestEndpointInfoReceived:" + ",DeviceType:"
                + endpointInfo.getDeviceType());
        // The lookup and the insert happen under one lock, so two concurrent first requests for
        // the same id cannot both insert; the later one merges into the first.
        synchronized (connectRequestEndpoints) {
            EndpointInfo existEndpointInfo = connectRequestEndpoints.get(endpointId);
            if (existEndpointInfo == null)
            {
                // add new Endpoint.
                try {
                    Object copy = endpointInfo.clone();
                    if (copy instanceof EndpointInfo) {
                        existEndpointInfo = (EndpointInfo) copy;
                    }
                } catch (CloneNotSupportedException e) {
                    Logger.error("EndpointManager", "OnConnectRequestEndpointInfoReceived: Clone failed,"
                            + e.getMessage());
                    existEndpointInfo = null;
                }
                if (existEndpointInfo == null) {
                    Logger.debug("EndpointManager", "Add Endpoint failed.");
                    // A failed clone leaves the map unchanged and the request unrecorded.
                    return;
                }

                // A new entry gets a fresh timestamp, just as a merged one does below.
                existEndpointInfo.updateTimestamp();
                connectRequestEndpoints.put(endpointId, existEndpointInfo);
                Logger.debug("EndpointManager", "Add Endpoint:" + endpointId);
            }
            else
            {
                // update Endpoint.
                existEndpointInfo.merge(endpointInfo);
                // Repeat requests merge into the stored record in place rather than replacing it.
                existEndpointInfo.updateTimestamp();
                Logger.debug("EndpointManager", "Update Endpoint:" + endpointId);
            }
        }
    }

    /**
     * on Endpoint discovered
     *
     * @param endpointId endpointId
     * @param endpointInfo endpointInfo
     */
    public void onDiscoveredEndpointInfoReceived(String endpointId, EndpointInfo endpointInfo) {
        // Reports with a null id or record are dropped before any lock is taken.
        if (endpointId == null || endpointInfo == null) {
            return;
        }

        Logger.debug("EndpointManager", "onDiscoveredEndpointInfoReceived:" + endpointId + ",DeviceType:"
                + endpointInfo.getDeviceType());
        EndpointInfo discoverEndpointInfo = null;
        synchronized (discoveredEndpoints) {
            // The check runs under the same lock as the add or update. It may already have evicted
            // other entries and sent onLost for them before it rejects this report.
            if (!preProcessEndpointInfo(endpointId, endpointInfo)) {
                return;
            }
            boolean endpointExist = discoveredEndpoints.containsKey(endpointId);
            if (endpointExist)
            {
                updateDiscoveredEndpoint(endpointId, endpointInfo);
            }
            else
            {
                addDiscoveredEndpoint(endpointId, endpointInfo);
            }
            // Read back because addDiscoveredEndpoint stores nothing when cloning fails; a null
            // here skips the connected-map step.
            discoverEndpointInfo = discoveredEndpoints.get(endpointId);
        }

        // update connected endpoint map
        if (discoverEndpointInfo != null)
        {
            // The discovered lock is released before this one is taken, so this class never holds
            // two map locks at once.
            synchronized (connectedEndpoints) {
                EndpointInfo connectedEndpointInfo = connectedEndpoints.get(endpointId);
                if (connectedEndpointInfo != null)
                {
                    // The live connected entry is merged in place, so a later getConnectedEndpoint
                    // sees the fresh discovery data; ids that are not connected are left alone.
                    connectedEndpointInfo.merge(discoverEndpointInfo);
                    Logger.debug("EndpointManager",
                            "OnDiscoveredEndpointInfoReceived: update endpoint in ConnectedEndpointMap.");
                }
            }
        }
    }

    private void startEndpointStatusChecker() {
        Logger.debug("EndpointManager", "startEndpointStatusChecker");
        // A checker from an earlier start is cancelled before the new one replaces it.
        stopEndpointStatusChecker();
        NearbyScheduler.getInstance();
        // The first scan runs one interval after start and then every interval, in milliseconds
        // from NearbyConfig. For example, with an interval of 1000, scans run 1 s, 2 s and 3 s
        // after start.
        statusCheckFuture =
                NearbyScheduler.scheduleFixedRate(
                        () -> {
                            // Renames the scheduler thread that runs each scan; the name remains
                            // on that thread afterwards.
                            Thread.currentThread().setName("nearby_connection_endpoint_manager_start_endpoint_status_checker");
                            checkEndpointStatus();
                        },
                        NearbyConfig.getEndpointCheckInterval(),
                        NearbyConfig.getEndpointCheckInterval(),
                        TimeUnit.MILLISECONDS);
    }

    private void stopEndpointStatusChecker() {
        Logger.debug("EndpointManager", "stopEndpointStatusChecker");
        // Copied to a local before the null check. cancel(true) also interrupts a scan in
        // progress, and cancelling an already cancelled future has no further effect.
        ScheduledFuture future = statusCheckFuture;
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Must be called with the discoveredEndpoints lock held, because the handlers it dispatches to
     * iterate over that map and remove from it. A false result makes the caller drop the report.
     */
    private boolean preProcessEndpointInfo(
            String endpointId, EndpointInfo endpointInfo) {
        Logger.debug("EndpointManager", "preProcessEndpointInfo: start processing " + endpointId);

        byte deviceType = endpointInfo.getDeviceType();
        // The switch matches the whole type byte exactly. A value equal to none of 4, 2, 1 or 8,
        // such as 3, takes the default branch and the report is dropped.
        switch (deviceType) {
            case 4: // Wi-Fi
                return preProcessWifiEndpoint(endpointId, endpointInfo);

            case 2: // Bluetooth BR
                return preProcessBrEndpoint(endpointId, endpointInfo);

            case 1: // BLE
                return preProcessBleEndpoint(endpointId, endpointInfo);

            case 8: // pre-BLE Bluetooth
                Logger.debug("EndpointManager", "preProcessPreBleEndpoint: result = true");
                return true;

            default:
                Logger.error("EndpointManager", "preProcessEndpointInfo: unknown device type.");
                break;
        }

        return false;
    }

    private boolean preProcessWifiEndpoint(String endpointId, EndpointInfo endpointInfo) {
        String ipAddress = endpointInfo.getIpAddress();
        // A Wi-Fi report without an IP address is rejected and evicts nothing.
        if (ipAddress == null) {
            Logger.debug("EndpointManager", "preProcessWifiEndpoint: ipAddress is null");
            return false;
        }

        // There is no break, so every other entry holding the same IP address is evicted. Removal
        // goes through the iterator so the loop does not throw ConcurrentModificationException.
        for (Iterator<Map.Entry<String, EndpointInfo>> it = discoveredEndpoints.entrySet().iterator();
             it.hasNext(); ) {
            Map.Entry<String, EndpointInfo> elem = it.next();
            EndpointInfo tmpEndpointInfo = elem.getValue();
            String tmpEndpointId = elem.getKey();
            // The entry under the reporting id itself is kept so that the caller can merge into
            // it.
            if (ipAddress.equals(tmpEndpointInfo.getIpAddress())
                    && !endpointId.equals(tmpEndpointId)) {
                Logger.debug("EndpointManager", "Endpoint lost:" + tmpEndpointId + ",SameIpAddressReceived.");

                notifyEndpointLost(tmpEndpointId);
                it.remove();
            }
        }

        Logger.debug("EndpointManager", "preProcessWifiEndpoint: result = true");
        return true;
    }

    /**
     * Only the first entry with a matching BR MAC is examined. If its id differs, it is evicted
     * with onLost when the reporting id is already stored or its type is exactly BR, and the
     * report is rejected if the reporting id is not stored. Example: stored X is BLE with MAC M,
     * and new Y reports BR with M, so X stays and Y is dropped. Had X been BR, X would be evicted
     * and Y still dropped; Y is then added on a later report that finds no match.
     */
    private boolean preProcessBrEndpoint(String endpointId, EndpointInfo endpointInfo) {
        boolean ret = false;
        String brMacAddress = endpointInfo.getBrMacAddress();
        if (brMacAddress != null) {
            ret = true;
            for (Iterator<Map.Entry<String, EndpointInfo>> it = discoveredEndpoints.entrySet().iterator();
                 it.hasNext(); ) {
                Map.Entry<String, EndpointInfo> elem = it.next();
                EndpointInfo tmpEndpointInfo = elem.getValue();
                String tmpEndpointId = elem.getKey();
                if (brMacAddress.equals(tmpEndpointInfo.getBrMacAddress())) {
                    if (!endpointId.equals(tmpEndpointId)) {
                        if (discoveredEndpoints.containsKey(endpointId)
                                || tmpEndpointInfo.getDeviceType() == 2) {
                            // old endpoint id will be lost.
                            Logger.debug("EndpointManager", "Endpoint lost:" + tmpEndpointId + ",SameBrMacAddressReceived.");

                            notifyEndpointLost(tmpEndpointId);
                            it.remove();
                        }

                        // Evicting another key does not change whether the reporting id is
                        // present, so this test gives the same answer before and after the removal
                        // above.
                        if (!discoveredEndpoints.containsKey(endpointId)) {
                            // new endpoint id will be discarded.
                            ret = false;
                        }
                    }
                    // only the first endpoint with the same address is checked
                    break;
                }
            }
            Logger.debug("EndpointManager", "preProcessBrEndpoint: result = " + ret);
        }
        else {
            ret = false;
            Logger.debug("EndpointManager", "preProcessBrEndpoint: brMacAddress is null");
        }

        return ret;
    }

    private boolean preProcessBleEndpoint(String endpointId, EndpointInfo endpointInfo) {
        String brMacAddress = endpointInfo.getBrMacAddress();
        // A BLE report without a BR MAC address is rejected.
        if (brMacAddress == null) {
            Logger.debug("EndpointManager", "preProcessBleEndpoint: brMacAddress is null");
            return false;
        }

        // Every other entry with the same BR MAC is evicted with onLost, not just the first as in
        // the BR check, and the report is then accepted.
        for (Iterator<Map.Entry<String, EndpointInfo>> it = discoveredEndpoints.entrySet().iterator();
             it.hasNext(); ) {
            Map.Entry<String, EndpointInfo> elem = it.next();
            EndpointInfo tmpEndpointInfo = elem.getValue();
            String tmpEndpointId = elem.getKey();
            if (brMacAddress.equals(tmpEndpointInfo.getBrMacAddress())) {
                if (!endpointId.equals(tmpEndpointId)) {
                    Logger.debug("EndpointManager", "Endpoint lost:" + tmpEndpointId + ",SameBrMacAddressReceived.");

                    notifyEndpointLost(tmpEndpointId);
                    it.remove();
                }
            }
        }

        Logger.debug("EndpointManager", "preProcessBrEndpoint: result = true");
        return true;
    }

    /**
     * Expects the discoveredEndpoints lock held and the entry present; the null check only returns
     * quietly if the entry is gone.
     */
    private void updateDiscoveredEndpoint(String endpointId, EndpointInfo endpointInfo) {
        EndpointInfo discoveredEndpointInfo = discoveredEndpoints.get(endpointId);
        if (discoveredEndpointInfo == null) {
            return;
        }

        // Reports carrying the pre-BLE flag are merged without any found or lost event. The
        // timestamp is refreshed only when the merged type is exactly pre-BLE or includes BLE;
        // otherwise the entry keeps ageing toward expiry.
        if (endpointInfo.hasDeviceType((byte) 8)) {
            discoveredEndpointInfo.merge(endpointInfo);
            if (discoveredEndpointInfo.getDeviceType() == 8) {
                Logger.debug("EndpointManager", "PRE_BLE_BLUETOOTH received, " + "update PRE_BLE_BLUETOOTH timestamp:"
                        + endpointId);
                discoveredEndpointInfo.updateTimestamp();
            }

            if (discoveredEndpointInfo.hasDeviceType((byte) 1)) {
                Logger.debug("EndpointManager", "PRE_BLE_BLUETOOTH received, update BLE_BLUETOOTH timestamp:"
                        + endpointId);
                discoveredEndpointInfo.updateTimestamp();
            }
        }
        else
        {
            // Taken before the merge. An entry that so far has only the pre-BLE flag counts as
            // never reported, because addDiscoveredEndpoint stored it without onFound.
            boolean bOldEndpointValid = hasAnyTransport(discoveredEndpointInfo);
            // check if name changed
            boolean bEndpointNameChanged = isNameChanged(discoveredEndpointInfo, endpointInfo);
            discoveredEndpointInfo.merge(endpointInfo);
            discoveredEndpointInfo.updateTimestamp();

            // There are three outcomes. If the entry was reported before under the same name, the
            // update is silent. If it was reported under another name, onLost is sent, then
            // onFound with the merged record. If it was never reported, onFound is sent for the
            // first time. Example: an entry added from a pre-BLE report and later merged with a
            // BLE report takes the last path.
            if (bOldEndpointValid) {
                if (!bEndpointNameChanged) {
                    Logger.debug("EndpointManager", "Update endpoint:" + endpointId);
                    return;
                }
                else
                {
                    Logger.debug("EndpointManager", "Endpoint lost:" + endpointId + ",NameChanged.");
                    notifyEndpointLost(endpointId);
                }
            }
            else
            {
                Logger.debug("EndpointManager", "Endpoint found:" + endpointId + " "
                        + endpointInfo.getDescription());
            }

            reportEndpointFound(endpointId, discoveredEndpointInfo);
        }
    }

    /**
     * Stores a clone stamped with the current time. A report carrying the pre-BLE flag is stored
     * silently and reported later through updateDiscoveredEndpoint; any other report is sent to
     * onFound at once. If cloning fails, nothing is stored or reported.
     */
    private void addDiscoveredEndpoint(String endpointId, EndpointInfo endpointInfo) {
        EndpointInfo endpointInfoTemp = null;
        try {
            Object copy = endpointInfo.clone();
            if (copy instanceof EndpointInfo) {
                endpointInfoTemp = (EndpointInfo) copy;
            }
        } catch (CloneNotSupportedException e) {
            Logger.error("EndpointManager", "OnDiscoveredEndpointInfoReceived: Clone failed,"
                    + e.getMessage());
            endpointInfoTemp = null;
        }
        if (endpointInfoTemp != null)
        {
            endpointInfoTemp.updateTimestamp();
            discoveredEndpoints.put(endpointId, endpointInfoTemp);
            if (endpointInfo.hasDeviceType((byte) 8)) {
                Logger.debug("EndpointManager", "Add PRE_BLE_BLUETOOTH Endpoint:" + endpointId);
            } else {
                    Logger.debug("EndpointManager", "Endpoint found:" + endpointId + " "
                            + endpointInfo.getDescription());
                    reportEndpointFound(endpointId, endpointInfoTemp);
            }
        }
    }

    /**
     * Callers hold the lock of the map passed in. A missing id and a failed clone both give null,
     * so callers cannot tell them apart.
     */
    private EndpointInfo copyEndpoint(
            String endpointId, Map<String, EndpointInfo> endpointList) {
        EndpointInfo copiedEndpoint = null;
        EndpointInfo originalEndpoint = endpointList.get(endpointId);
        if (originalEndpoint == null) {
            return null;
        }
        try {
            Object copy = originalEndpoint.clone();
            if (copy instanceof EndpointInfo) {
                copiedEndpoint = (EndpointInfo) copy;
            }
        } catch (CloneNotSupportedException e) {
            Logger.error("EndpointManager", "GetEndpoint: Clone failed," + e.getMessage());
            copiedEndpoint = null;
        }

        return copiedEndpoint;
    }

    /**
     * True if the record has the BLE, BR or Wi-Fi flag; a record with only the pre-BLE flag gives
     * false.
     */
    private boolean hasAnyTransport(EndpointInfo endpointInfo) {
        return endpointInfo.hasDeviceType((byte) 1)
                || endpointInfo.hasDeviceType((byte) 2)
                || endpointInfo.hasDeviceType((byte) 4);
    }

    private boolean isNameChanged(EndpointInfo oldInfo, EndpointInfo newInfo) {
        boolean ret;
        String oldName = oldInfo.getName();
        String newName = newInfo.getName();
        // A null old name never counts as a change. A non-null old name counts as changed when the
        // new name differs or is null; for example, old "A" and new null gives true.
        if (oldName == null || oldName.equals(newName)) {
            ret = false;
        }
        else {
            Logger.debug("EndpointManager", "Endpoint NameChanged:oldName=" + oldName + ",newName=" + newName);
            ret = true;
        }

        return ret;
    }

    private void checkEndpointStatus() {
        // Holds the discoveredEndpoints lock for the whole scan, so reports and discovery start or
        // stop wait until it ends.
        synchronized (discoveredEndpoints) {
            for (Iterator<Map.Entry<String, EndpointInfo>> it = discoveredEndpoints.entrySet().iterator();
                 it.hasNext(); ) {
                Map.Entry<String, EndpointInfo> elem = it.next();
                EndpointInfo tmpEndpointInfo = elem.getValue();
                Logger.debug("EndpointManager", "checkEndpointStatus:" + elem.getKey() + " "
                        + tmpEndpointInfo.getDescription());
                long timeStamp = tmpEndpointInfo.getTimestamp();
                // Expiry is strict. With a timeout of 5000 ms and a timestamp of 1000, the entry
                // survives at 6000, where the difference is exactly 5000, and is removed at 6001.
                // Entries with none of the tracked flags never expire here.
                if (isTrackedType(tmpEndpointInfo)
                        && (System.currentTimeMillis() - timeStamp) > NearbyConfig.getEndpointLostTimeout()) {
                    String endpointId = elem.getKey();
                    it.remove();
                    // An entry whose type is exactly pre-BLE is removed without onLost, matching
                    // addDiscoveredEndpoint, which never reported it found.
                    if (tmpEndpointInfo.getDeviceType() != 8) {
                        Logger.debug("EndpointManager", "Endpoint lost:" + endpointId + ",Timeout.");
                        notifyEndpointLost(endpointId);
                    }
                }
            }
        }
    }

    /**
     * 判断状态检测器是否维护这个Endpoint.
     * @param info endpoint info
     * @return whether the status checker tracks this endpoint
     */
    private boolean isTrackedType(EndpointInfo info) {
        return (info.hasDeviceType((byte) 4)
                || info.hasDeviceType((byte) 1)
                || info.hasDeviceType((byte) 8)
                || info.hasDeviceType((byte) 2));
    }

    private void notifyEndpointLost(String endpointId) {
        // Read once into a local, so a concurrent setCallback(null) between the check and the call
        // cannot cause a NullPointerException. Every caller in this class holds the
        // discoveredEndpoints lock, so onLost runs under it.
        DiscoveryCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.onLost(endpointId);
        }
    }

    private void reportEndpointFound(String endpointId, EndpointInfo endpointInfo) {
        Logger.debug("EndpointManager", "BI Report uid = " + uid);
        String deviceType = null;
        // The label follows a fixed priority of Wi-Fi, then BLE, then BR. A record with both BLE
        // and BR flags reports "ble", and one with only the pre-BLE flag reports "unKnown".
        if (endpointInfo.hasDeviceType((byte) 4)) {
            deviceType = "wifi";
        }
        else if (endpointInfo.hasDeviceType((byte) 1)) {
            deviceType = "ble";
        }
        else if (endpointInfo.hasDeviceType((byte) 2)) {
            deviceType = "br";
        }
        else {
            deviceType = "unKnown";
        }
        Logger.info("EndpointManager", "[NEARBY_DISC]onEndpointFound, type=" + deviceType);
        String endpointServiceId = endpointInfo.getServiceId();
        String name = endpointInfo.getName();
        // Every caller holds the discoveredEndpoints lock, so onEndpointFound runs under that
        // lock. The callback is read once into a local, as in notifyEndpointLost.
        DiscoveryCallback currentCallback = callback;
        if (currentCallback != null) {
            // Built from the record's own service id and name, not from the manager's serviceId
            // field.
            final DiscoveredEndpoint discoveredEndpoint = new DiscoveredEndpoint(endpointServiceId, name);
            Logger.info("EndpointManager", "[NEARBY_DISC]callback to APP -> onEndpointFound(). EndpointId=" + endpointId);

            DiscoveryReport discoveryReport = new DiscoveryReport(uid, deviceType);
            currentCallback.onFound(endpointId, discoveredEndpoint, discoveryReport);
        }
    }
}
