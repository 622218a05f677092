package com.tc.library.utils;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Network checks.
 */
public class NetworkUtils {

    private static final int PING_TIMEOUT_MS = 3000;

    /**
     * Pings the host (a name or an address) once and tells whether it answered within 3 s. It
     * blocks, so it must run off the main thread.
     */
    public static boolean pingIPAddress(String ipAddress) {
        try {
            return InetAddress.getByName(ipAddress).isReachable(PING_TIMEOUT_MS);
        } catch (IOException e) {
            DebugLogUtil.e(e);
            return false;
        }
    }
}
