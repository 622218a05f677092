package com.huawei.hms.nearby;

/**
 * What the app learns when a connection is established: the peer's name, the auth code both
 * sides show, and whether the peer asked for the connection.
 */
public class ConnectionDetails {
    private final String endpointName;
    private final String authCode;
    private final boolean remoteConnect;

    public ConnectionDetails(String endpointName, String authCode, boolean remoteConnect) {
        this.endpointName = endpointName;
        this.authCode = authCode;
        this.remoteConnect = remoteConnect;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public String getAuthCode() {
        return authCode;
    }

    public boolean isRemoteConnect() {
        return remoteConnect;
    }
}
