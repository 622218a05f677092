package com.huawei.hms.nearby;

/**
 * State of one transfer: status 1 success, 2 failure, 3 in progress, 4 cancelled.
 */
public class TransferUpdate {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILURE = 2;
    public static final int STATUS_IN_PROGRESS = 3;
    public static final int STATUS_CANCELLED = 4;

    private final int status;
    private final long dataId;
    private final long totalSize;
    private final long transferredSize;

    public TransferUpdate(int status, long dataId, long totalSize, long transferredSize) {
        this.status = status;
        this.dataId = dataId;
        this.totalSize = totalSize;
        this.transferredSize = transferredSize;
    }

    public int getStatus() {
        return status;
    }

    public long getDataId() {
        return dataId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getTransferredSize() {
        return transferredSize;
    }
}
