package com.huawei.hms.nearby;

/**
 * Tells the ServiceController about connections that appear on the advertising side and about
 * connections that end.
 */
public interface ConnectionListener {
    void onNewConnectionInfo(NearbyConnection connection, String remoteEndpointId, String serviceId);

    void onConnectionDisconnect(String endpointId, String serviceId, boolean suppress);
}
