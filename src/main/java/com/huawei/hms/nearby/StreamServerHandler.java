package com.huawei.hms.nearby;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives stream payloads on a stream channel: the first chunk hands up a payload whose stream
 * yields the data as it arrives; the end is answered to the sender.
 */
public class StreamServerHandler {
    private static final String TAG = "StreamServerHandler";
    private static final byte KIND_STREAM = 3;
    private static final byte END = 2;
    private static final byte CANCEL = 3;
    private static final int PIPE_SIZE = 1 << 20;

    private final Channel channel;
    private final ResultListener resultListener;
    private final Map<Long, Receiving> receiving = new ConcurrentHashMap<>();

    public StreamServerHandler(Channel channel, ResultListener resultListener) {
        this.channel = channel;
        this.resultListener = resultListener;
    }

    public void onDataReceived(long dataId, byte[] data, byte dataType) {
        try {
            Receiving current = receiving.get(dataId);
            if (current == null) {
                if (dataType == END || dataType == CANCEL) {
                    return;
                }
                current = new Receiving(dataId);
                receiving.put(dataId, current);
                resultListener.onDataReceived(DataPayload.fromStream(dataId, current.in));
            }
            if (dataType == END || dataType == CANCEL) {
                finish(current, dataType == END ? TransferUpdate.STATUS_SUCCESS : TransferUpdate.STATUS_CANCELLED);
                if (dataType == END) {
                    channel.sendTlv(new StreamDataTlv(KIND_STREAM, dataId, END, new byte[0]), null);
                }
                return;
            }
            current.out.write(data);
            current.received += data.length;
            resultListener.onTransferUpdate(new TransferUpdate(TransferUpdate.STATUS_IN_PROGRESS, dataId, -1L,
                current.received), new TransferProgress(current.startTime, current.received));
        } catch (IOException e) {
            Logger.error(TAG, "stream write failed: " + e.getMessage());
            Receiving failed = receiving.get(dataId);
            if (failed != null) {
                finish(failed, TransferUpdate.STATUS_FAILURE);
            }
        }
    }

    public int cancel(long dataId) {
        Receiving current = receiving.get(dataId);
        if (current == null) {
            return -1;
        }
        finish(current, TransferUpdate.STATUS_CANCELLED);
        channel.sendTlv(new StreamDataTlv(KIND_STREAM, dataId, CANCEL, new byte[0]), null);
        return 0;
    }

    public void release() {
        for (Receiving current : receiving.values()) {
            finish(current, TransferUpdate.STATUS_FAILURE);
        }
    }

    private void finish(Receiving current, int status) {
        if (receiving.remove(current.dataId) == null) {
            return;
        }
        try {
            current.out.close();
        } catch (IOException e) {
            Logger.debug(TAG, "close: " + e.getMessage());
        }
        resultListener.onTransferUpdate(new TransferUpdate(status, current.dataId, current.received,
            current.received), new TransferProgress(current.startTime, current.received));
    }

    private static class Receiving {
        final long dataId;
        final long startTime = System.currentTimeMillis();
        final PipedInputStream in = new PipedInputStream(PIPE_SIZE);
        final PipedOutputStream out;
        long received;

        Receiving(long dataId) throws IOException {
            this.dataId = dataId;
            this.out = new PipedOutputStream(in);
        }
    }
}
