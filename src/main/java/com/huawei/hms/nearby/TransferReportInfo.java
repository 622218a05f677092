package com.huawei.hms.nearby;

/**
 * Summary of one finished transfer, for the event report.
 */
public class TransferReportInfo {
    private final long dataId;
    private final int dataType;
    private final int status;
    private final long totalSize;
    private final long elapsedTime;

    public TransferReportInfo(long dataId, int dataType, int status, long totalSize, long elapsedTime) {
        this.dataId = dataId;
        this.dataType = dataType;
        this.status = status;
        this.totalSize = totalSize;
        this.elapsedTime = elapsedTime;
    }

    @Override
    public String toString() {
        return "dataId=" + AddressMasker.maskDataId(dataId) + ", dataType=" + dataType + ", status=" + status
            + ", totalSize=" + totalSize + ", elapsedTime=" + elapsedTime;
    }
}
