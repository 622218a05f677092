/*
 * Handles Wi-Fi pipe events for one NearbyConnection, using that connection's scanner flag,
 * pipeline, state and channel policy.
 */
package com.huawei.hms.nearby;

class WifiConnectionCallback implements PipeEventCallback {
    final NearbyConnection connection;

    WifiConnectionCallback(NearbyConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onWifiCtrlMsg(int event) {
        Logger.info("NearbyConnectionInfo", "WifiConnectionCallback onWifiCtrlMsg, event = " + event + " mIsScanner = " + this.connection.scanner);
        switch(event) {
            case 1:
            case 6:
            case 7:
            case 8:
                Logger.debug("NearbyConnectionInfo", "onWifiCtrlMsg temp use, do nothing now.");
                break;
            case 2:
            case 3:
            case 4:
                if (connection.pipeline != null && connection.connectionState != 5 &&
                        4 == this.connection.pipeline.getType()) {
                    this.connection.sendEvent(9);
                    return;
                }
                break;
            default:
                break;
        }
        connection.handleDisconnectPolicy(this.connection.channelPolicy);
    }

    @Override
    public void onCreateResult(boolean result, int reason) {
        Logger.info("NearbyConnectionInfo", "WifiConnectionCallback onCreateResult, result = " + result + ",reasonCode = " + reason);
    }

    @Override
    public void onConnectResult(boolean wifiResult, String remoteEndpointId, int triggerField, WifiSession wifiSession) {
        Logger.info("NearbyConnectionInfo", "WifiConnectionCallback onConnectResult result = " + wifiResult + ", endpointId = " + remoteEndpointId);
        connection.handlePolicyResult(connection.channelPolicy, wifiResult);
        if (this.connection.scanner) {
            if (wifiSession != null) {
                wifiSession.setResultCode(connection.resultCode);
            }
            this.connection.connectAcceptor.onWifiConnected(wifiSession);
        }
    }
}
