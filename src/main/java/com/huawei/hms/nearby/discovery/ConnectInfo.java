package com.huawei.hms.nearby.discovery;

/**
 * What the app learns of a connection when it is established.
 */
public final class ConnectInfo {
    private final String endpointName;

    private final String authCode;

    private final boolean isRemoteConnect;

    public ConnectInfo(String endpointName, String authCode, boolean isRemoteConnect) {
        this.endpointName = endpointName;
        this.authCode = authCode;
        this.isRemoteConnect = isRemoteConnect;
    }
}
