package com.huawei.hms.nearby;

/**
 * Connection timing values.
 */
public class ConnectionConfig {
    /**
     * Milliseconds a Bluetooth RFCOMM connect may block before the watchdog closes the socket.
     */
    public static long getBrConnectTimeout() {
        return 15000;
    }
}
