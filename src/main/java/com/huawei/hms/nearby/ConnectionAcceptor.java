package com.huawei.hms.nearby;

/**
 * Receives the data events of an accepted connection (set by NearbyConnection.acceptConnection).
 */
public abstract class ConnectionAcceptor {
    public abstract void onReceived(int client, String endpointId, DataPayload dataPayload);

    public abstract void onReport(TransferReportInfo reportInfo);

    public abstract void onTransferUpdate(String endpointId, TransferUpdate transferUpdate,
        TransferProgress transferProgress);

    /**
     * The Wi-Fi link of the connection is up; nothing to do by default.
     */
    public void onWifiConnected(WifiSession wifiSession) {
        Logger.debug("ConnectionAcceptor", "wifi connected");
    }
}
