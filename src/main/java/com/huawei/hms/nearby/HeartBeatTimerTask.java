/*
 * Performs one heartbeat tick on a shared ChannelHeartBeat: it increments the tick count and then
 * waits, sends a PING, reports failure through the listener, or sends a forced PING.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;

/**
 * Heartbeat timer task
 */
class HeartBeatTimerTask extends TimerTask {
    final ChannelHeartBeat channelHeartBeat;

    /**
     * Constructor
     * 
     * @param channelHeartBeat ChannelHeartBeat
     */
    HeartBeatTimerTask(ChannelHeartBeat channelHeartBeat) {
        this.channelHeartBeat = channelHeartBeat;
    }

    @Override
    public void run() {
        int count = channelHeartBeat.tickCount.incrementAndGet();

        // Example with pingInterval 3 and a maximum failure count of 2: ticks 1 and 2 do nothing,
        // ticks 3 and 4 send a PING, and from tick 5 onFailed fires on every tick until tickCount
        // is reset. The forced branch runs only on a tick whose count is 1 while a force is
        // pending.
        if (count > 1 || !channelHeartBeat.forcePingPending) {
            if (count < channelHeartBeat.pingInterval) {
                return;
            }

            if (count < channelHeartBeat.pingInterval + NearbyConfig.getMaxFailureCount()) {
                Logger.i("ChannelHeartBeat", "[NEARBY_HB]Heartbeat send PING, count: " + count);
                channelHeartBeat.sendCommand((byte) 1);
            } else {
                Logger.w("ChannelHeartBeat", "[NEARBY_HB]Heartbeat failed, disconnect the connection");
                if (channelHeartBeat.disconnectListener != null) {
                    channelHeartBeat.disconnectListener.onHeartbeatFailed();
                }
            }
        } else {
            // Grows once per such tick; with pingInterval 1 the forced PING goes out on the first
            // one.
            int forceCount = channelHeartBeat.forcePingCount.incrementAndGet();
            if (forceCount < channelHeartBeat.pingInterval) {
                return;
            }
            Logger.i("ChannelHeartBeat", "[NEARBY_HB]Heartbeat send forced PING");
            channelHeartBeat.sendCommand((byte) 1);

            // Reset the flag
            channelHeartBeat.forcePingPending = false;
            channelHeartBeat.forcePingCount.set(0);
        }
    }
}
