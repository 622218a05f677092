package com.huawei.hms.nearby;

/**
 * Report fields of a connect event: the app id (uid), when the info was made, and either the
 * result code or the endpoint and its medium.
 */
public class ConnectResultInfo {
    private final int appId;
    private final long startTime = System.currentTimeMillis();
    private final String infoData;
    private final String resultData;

    public ConnectResultInfo(int appId, int code) {
        this.appId = appId;
        this.infoData = null;
        this.resultData = "result=" + code;
    }

    public ConnectResultInfo(int appId, String endpointId, String peerInfo) {
        this.appId = appId;
        this.infoData = "endpointId=" + AddressMasker.maskAddress(endpointId) + ", medium=" + peerInfo;
        this.resultData = null;
    }

    public int getAppId() {
        return appId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getInfoData() {
        return infoData;
    }

    public String getResultData() {
        return resultData;
    }
}
