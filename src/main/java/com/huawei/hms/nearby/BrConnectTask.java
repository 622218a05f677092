/*
 * Connects a BrConnectionPipeline's Bluetooth socket on a worker thread, with a time limit from
 * ConnectionConfig. Discovery is suspended for the attempt and restored afterwards. A timeout task
 * and the blocking connect race to move connectState away from "UNKNOWN" under a local lock. If
 * the timeout wins, it closes the pipeline and the connect path then reports failure. If the
 * connect wins, the listener gets onPipeConnected and the pipeline is marked connected.
 */
package com.huawei.hms.nearby;

import java.io.IOException;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class BrConnectTask extends TimerTask {

    final BrConnectionPipeline pipeline;

    /**
     * "UNKNOWN" while an attempt is pending, then either "TIMEOUT" or "NOT_TIMEOUT"; it is reset
     * at the start of each attempt.
     */
    volatile String connectState = "UNKNOWN";

    BrConnectTask(BrConnectionPipeline pipeline) {
        this.pipeline = pipeline;

    }

    @Override
    public void run() {
        // With no socket there is nothing to connect: the failure is reported and discovery is
        // never suspended, so nothing needs restoring.
        if (pipeline.socket == null) {
            if (pipeline.listener != null) {
                pipeline.listener.onPipeConnectFailed(-1);
            }
            return;
        }

        if (pipeline.callback != null) {
            pipeline.callback.suspendBrDiscover();
        }
        try {
            Logger.info("BrConnectionPipeline", "[NEARBY_CONN]BR Connect Req start.");
            connectState = "UNKNOWN";
            final Object lock = new Object();
            ScheduledFuture<?> future = NearbyScheduler.getInstance().scheduleOnce(() -> {
                Thread.currentThread()
                    .setName("nearby_connection_mBluetoothSocket_connect_timeout_task");
                synchronized (lock) {
                    // The connect path already set "NOT_TIMEOUT", so a timer that fires late
                    // leaves the finished connection alone.
                    if (!"UNKNOWN".equals(connectState)) {
                        return;
                    }
                    connectState = "TIMEOUT";
                }

                Logger.error("BrConnectionPipeline", "[NEARBY_CONN]Bluetooth socket connect timeout.");
                pipeline.close();
            }, ConnectionConfig.getBrConnectTimeout(), TimeUnit.MILLISECONDS);

            pipeline.socket.connect();
            if (future != null) {
                // cancel(false) does not interrupt a timeout task that is already running; the
                // locked state check below settles that race.
                future.cancel(false);
            }
            synchronized (lock) {
                Logger.info("BrConnectionPipeline", "[NEARBY_CONN]BR Connect Req end.");
                // If the timeout marked "TIMEOUT" but connect still returned, the socket has been
                // closed, so this is turned into an IOException and reported as a failure.
                if (!"UNKNOWN".equals(connectState)) {
                    throw new IOException("[NEARBY_CONN]Bluetooth socket connect timeout.");
                }
                connectState = "NOT_TIMEOUT";
            }

            if (pipeline.listener != null) {
                pipeline.listener.onPipeConnected();
            }
            pipeline.connected = true;
        } catch (IOException e) {
            Logger.error("BrConnectionPipeline", "Bluetooth socket connection failed. " + e.getMessage());
            if (pipeline.listener != null) {
                pipeline.listener.onPipeConnectFailed(-1);
            }
        }

        // Restoring runs after both success and IOException, pairing with the suspend above.
        if (pipeline.callback != null) {
            pipeline.callback.restoreBrDiscover();
        }
    }
}
