package com.huawei.hms.nearby.transfer;

/**
 * State of one data transfer: status 1 success, 2 failure, 3 in progress, 4 cancelled.
 */
public final class TransferStateUpdate {
    private final int status;

    private final long dataId;

    private final long totalBytes;

    private final long bytesTransferred;

    public TransferStateUpdate(int status, long dataId, long totalBytes, long bytesTransferred) {
        this.status = status;
        this.dataId = dataId;
        this.totalBytes = totalBytes;
        this.bytesTransferred = bytesTransferred;
    }

    public int getStatus() {
        return status;
    }

    public long getDataId() {
        return dataId;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }
}
