package com.huawei.hms.nearby;

/**
 * Engine timing and sizing values. Times are in milliseconds unless noted.
 */
public class NearbyConfig {
    public static int getBufferSize() {
        return 64 * 1024;
    }

    public static int getCorePoolSize() {
        return 4;
    }

    public static int getMaxPoolSize() {
        return 8;
    }

    /**
     * Seconds.
     */
    public static long getKeepAliveTime() {
        return 60;
    }

    public static long getDropConnectionDelay() {
        return 1000;
    }

    public static long getEndpointCheckInterval() {
        return 1000;
    }

    /**
     * An endpoint not reported again within this time is lost.
     */
    public static long getEndpointLostTimeout() {
        return 10000;
    }

    public static long getInitialDelay() {
        return 1000;
    }

    /**
     * Heartbeat tick.
     */
    public static long getPeriod() {
        return 1000;
    }

    /**
     * Ticks before a PING on a connected channel.
     */
    public static int getShortPingInterval() {
        return 5;
    }

    /**
     * Ticks before a PING on a channel that is not connected yet.
     */
    public static int getLongPingInterval() {
        return 10;
    }

    public static int getMaxFailureCount() {
        return 3;
    }

    public static long getP2pConnectTimeout() {
        return 10000;
    }

    public static int getReservationLimit() {
        return 3;
    }

    public static long getWaitTimeout() {
        return 10000;
    }

    public static long getWifiConnectTimeout() {
        return 15000;
    }
}
