/*
 * Runs a PING/PONG liveness check on one Channel. The constructor picks the ping interval,
 * registers a TLV listener on the channel and schedules a periodic HeartBeatTimerTask. That task
 * reads tickCount, pingInterval and the forced-ping fields directly and sends PINGs through
 * sendCommand. The listener answers each received PING with a PONG. stop cancels the scheduled
 * task and unregisters the listener.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Channel heartbeat manager
 */
public class ChannelHeartBeat {
    private Channel channel;

    private TimerTask heartbeatTask;

    private HeartBeatTlvListener tlvListener;

    /**
     * Ticks since the last reset; the timer task increments it once per period. In this class it
     * is reset only by resetTickCount, not by a received PONG.
     */
    AtomicInteger tickCount = new AtomicInteger();

    private Object timerLock = new Object();

    /**
     * Tick count at which PINGs start, fixed in the constructor: the short interval when already
     * connected, the long one otherwise.
     */
    int pingInterval;

    /**
     * Set by requestForcePing; cleared by the timer task after it sends the forced PING.
     */
    boolean forcePingPending = false;

    AtomicInteger forcePingCount = new AtomicInteger();

    HeartBeatListener disconnectListener;

    /**
     * Constructor
     * 
     * @param channel Channel
     * @param disconnectListener HeartBeatListener
     * @param connected Connected or not
     */
    public ChannelHeartBeat(Channel channel, HeartBeatListener disconnectListener, boolean connected) {
        this.channel = channel;
        this.disconnectListener = disconnectListener;
        pingInterval =
            connected ? NearbyConfig.getShortPingInterval() : NearbyConfig.getLongPingInterval();

        // Register tlv listener
        tlvListener = new HeartBeatTlvListener();
        channel.addTlvListener(tlvListener);

        startTimer();
    }

    /**
     * Send heartbeat command.
     *
     * @param command 0x01: PING, 0x02: PONG
     */
    final void sendCommand(byte command) {
        HeartBeatTlv tlv = new HeartBeatTlv(command);
        channel.sendTlv(tlv, null);
    }

    private void startTimer() {
        synchronized (timerLock) {
            heartbeatTask = new HeartBeatTimerTask(this);
            TimerScheduler.ensureStarted();
            // The task returned by the scheduler replaces the local one, so stop cancels the
            // instance that was actually scheduled.
            heartbeatTask = TimerScheduler.schedule(heartbeatTask, NearbyConfig.getInitialDelay(),
                NearbyConfig.getPeriod());
            Logger.i("ChannelHeartBeat", "[NEARBY_TIMER]start Heartbeat timer task.");
        }
    }

    /**
     * Reset tickCount to 0.
     */
    public void resetTickCount() {
        tickCount.set(0);
    }

    /**
     * Request a forced ping.
     */
    public void requestForcePing() {
        forcePingPending = true;
    }

    /**
     * Stop heartbeat timer task.
     */
    public void stop() {
        // A second stop finds heartbeatTask null and skips the cancel.
        synchronized (timerLock) {
            if (heartbeatTask != null) {
                heartbeatTask.cancel();
                heartbeatTask = null;
            }
        }

        channel.removeTlvListener(tlvListener);
        tlvListener = null;
    }

    /**
     * Heartbeat callback
     */
    public interface HeartBeatListener {
        /**
         * callback for onHeartbeatFailed
         */
        void onHeartbeatFailed();
    }

    private class HeartBeatTlvListener implements TlvListener {
        @Override
        public byte getType() {
            return 6;
        }

        @Override
        public void onTlvReceived(Tlv descriptor) {
            if (descriptor == null || !(descriptor instanceof HeartBeatTlv)) {
                return;
            }
            HeartBeatTlv beatTlv = (HeartBeatTlv) descriptor;
            byte cmd = beatTlv.getCommand();
            Logger.i("ChannelHeartBeat", "ChannelHeartBeatTlvListener onTlvReceived, cmd=" + cmd);
            // Command 1 is PING and is answered at once with a PONG (2); a received PONG is only
            // logged, and any other command is ignored.
            if (cmd == 1) {
                Logger.i("ChannelHeartBeat", "[NEARBY_HB]Heartbeat recv PING, count=" + tickCount);
                Logger.i("ChannelHeartBeat", "[NEARBY_HB]Heartbeat send PONG, count=" + tickCount);
                sendCommand((byte) 2);
            } else if (cmd == 2) {
                Logger.i("ChannelHeartBeat", "[NEARBY_HB]Heartbeat recv PONG, count=" + tickCount);
            } else {
                Logger.i("ChannelHeartBeat", "[NEARBY_HB]not support this cmd");
            }
        }
    }
}
