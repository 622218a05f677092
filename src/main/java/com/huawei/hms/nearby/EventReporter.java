package com.huawei.hms.nearby;

/**
 * The engine's usage events (discovery, connection, transfer). Stand-in for an analytics service,
 * which this app does not have: each event goes to the log.
 */
public final class EventReporter {
    private static final String TAG = "EventReporter";

    private EventReporter() {
    }

    public static void reportEvent(int appId, String eventId, String data) {
        Logger.debug(TAG, eventId + " uid=" + appId + " " + data);
    }

    public static void reportConnectEvent(int appId, long startTime, String eventId, String data) {
        Logger.debug(TAG, eventId + " uid=" + appId + " cost=" + (System.currentTimeMillis() - startTime) + " " + data);
    }

    public static void reportTransfer(TransferReportInfo reportInfo) {
        Logger.debug(TAG, "nearby.transfer " + reportInfo);
    }

    public static void reportTransferProgress(long transferredSize, long speed, long dataId, long elapsedTime) {
        Logger.debug(TAG, "nearby.transfer.progress id=" + dataId + " bytes=" + transferredSize
                + " speed=" + speed + " time=" + elapsedTime);
    }

    public static void reportTransferResult(int status, long dataId, long elapsedTime) {
        Logger.debug(TAG, "nearby.transfer.result id=" + dataId + " status=" + status + " time=" + elapsedTime);
    }
}
