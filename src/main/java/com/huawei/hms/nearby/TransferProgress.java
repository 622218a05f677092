package com.huawei.hms.nearby;

/**
 * Speed (bytes per second) and elapsed time (ms) of a transfer since it started.
 */
public class TransferProgress {
    private final long startTime;
    private final long elapsedTime;
    private final long transferredSize;

    public TransferProgress(long startTime, long transferredSize) {
        this.startTime = startTime;
        this.elapsedTime = Math.max(0L, System.currentTimeMillis() - startTime);
        this.transferredSize = transferredSize;
    }

    public long getSpeed() {
        return elapsedTime == 0L ? transferredSize * 1000L : transferredSize * 1000L / elapsedTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }
}
