package com.huawei.hms.nearby;

/**
 * Connection events of one NearbyConnection, for the requesting and the advertising side.
 */
public abstract class ConnectionLifecycleCallback {
    public abstract void onEstablish(String endpointId, ConnectionDetails connectionDetails,
                                     ConnectResultInfo connectInfo);

    public abstract void onResult(String endpointId, int result, InnerChannelPolicy channelPolicy,
                                  ConnectResultInfo connectInfo);

    public abstract void onRequestResult(String endpointId, int reason);

    public abstract void onDisconnected(String endpointId);
}
