/*
 * Settles which connection is kept when both sides connect to each other, and keeps
 * ServiceController's connection map in step with disconnects. Every map change happens under the
 * controller's connectionLock. When a duplicate arrives, the losing connection has its callbacks
 * suppressed. An incoming loser is dropped later by a timer; a replaced outgoing connection is
 * disconnected after the lock is released.
 */
package com.huawei.hms.nearby;

class EndpointConflictResolver implements ConnectionListener {
    final ServiceController controller;

    EndpointConflictResolver(ServiceController serviceController) {
        this.controller = serviceController;
    }

    // Returns true when the incoming duplicate connection should be dropped.
    private boolean hasPriority(NearbyConnection connection, String remoteEndpointId) {
        // Local and remote ids are ordered as strings. For example, local "A" against remote "B"
        // gives a negative result, so the incoming duplicate is dropped and the existing entry is
        // kept.
        int compareResult = controller.endpointName.compareTo(remoteEndpointId);
        if (compareResult < 0) {
            return true;
        }
        if (compareResult > 0) {
            return false;
        }
        Logger.warn("NstackxServiceController", "Both endpoint Ids are the same");
        // Equal ids fall back to the pipe: with no session, or any pipe other than a Wi-Fi pipe,
        // the incoming connection is dropped.
        Channel pipeSession = connection.getPipeSession();
        if (pipeSession == null) {
            return true;
        }
        Pipeline pipeline = pipeSession.getPipeline();
        return !(pipeline instanceof WifiPipe) || hasOrderedIds((WifiPipe) pipeline);
    }

    /**
     * Returns true unless both pipe ids are present and the local id sorts after the remote id.
     * Only a false result lets the incoming Wi-Fi connection replace the stored one.
     */
    private boolean hasOrderedIds(WifiPipe wifiPipe) {
        String localPipeId = wifiPipe.getLocalId();
        String remotePipeId = wifiPipe.getRemoteId();
        return localPipeId == null || remotePipeId == null || localPipeId.compareTo(remotePipeId) <= 0;
    }

    @Override
    public void onNewConnectionInfo(NearbyConnection nearbyConnection, String remoteEndpointId, String serviceId) {
        Logger.info("NstackxServiceController", "onNewConnectionInfo, endpointId:" + remoteEndpointId + ", serviceId:" + serviceId);
        NearbyConnection replacedConnection = null;
        synchronized (controller.connectionLock) {
            if (!this.controller.connections.containsKey(remoteEndpointId)) {
                controller.connections.put(remoteEndpointId, nearbyConnection);
                return;
            }
            Logger.warn("NstackxServiceController", "Both endpoint do request connection");
            if (hasPriority(nearbyConnection, remoteEndpointId)) {
                nearbyConnection.setSuppressCallbacks(true);
                Logger.info("NstackxServiceController", "Drop incoming connection");
                // The incoming connection is never put in the map; it is dropped after the
                // configured delay by a timer task.
                TimerTaskRunner dropTask = new TimerTaskRunner(this, nearbyConnection);
                TimerScheduler.getInstance().schedule(dropTask, NearbyConfig.getDropConnectionDelay());
            } else {
                replacedConnection = controller.connections.remove(remoteEndpointId);
                controller.connections.put(remoteEndpointId, nearbyConnection);
                replacedConnection.setSuppressCallbacks(true);
            }
        }
        // The replaced connection is disconnected after the lock is released, so only the map
        // update runs under connectionLock.
        if (replacedConnection != null) {
            replacedConnection.disconnectFromEndpoint();
            Logger.info("NstackxServiceController", "Drop outgoing connection");
        }
    }

    @Override
    public void onConnectionDisconnect(String endpointId, String serviceId, boolean suppress) {
        Logger.debug("NstackxServiceController", "onConnectionDisconnect, endpointId:" + endpointId + ", serviceId:" + serviceId + ", redundant " + suppress);
        if (endpointId != null && serviceId != null) {
            synchronized (controller.connectionLock) {
                if (!suppress) {
                    controller.connections.remove(endpointId);
                }
                if (controller.connections.size() == 0 && !controller.isAdvertising()) {
                    controller.releaseAdvertiser();
                }
            }
        }
    }

}
