package com.huawei.hms.nearby;

import java.util.TimerTask;

/**
 * Timer task that disconnects the given connection when it fires.
 *
 */
class TimerTaskRunner extends TimerTask {
    final NearbyConnection connection;
    final EndpointConflictResolver owner;
    TimerTaskRunner(EndpointConflictResolver owner, NearbyConnection connection) {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public void run() {
        // Runs on the Timer's background thread. Each run disconnects the same stored connection.
        connection.disconnectFromEndpoint();
    }
}
