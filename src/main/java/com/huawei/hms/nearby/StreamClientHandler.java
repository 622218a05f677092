package com.huawei.hms.nearby;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends stream payloads over a stream channel as StreamDataTlvs of kind 3 (chunks, then end or
 * cancel); the peer's end answer finishes the transfer.
 */
public class StreamClientHandler {
    private static final String TAG = "StreamClientHandler";
    private static final byte KIND_STREAM = 3;
    private static final byte CHUNK = 1;
    private static final byte END = 2;
    private static final byte CANCEL = 3;
    private static final int CHUNK_SIZE = 32 * 1024;

    private final Map<Long, Sending> sending = new ConcurrentHashMap<>();

    public void send(Channel channel, ResultListener resultListener, DataPayload payload) {
        Sending current = new Sending(channel, resultListener, payload);
        sending.put(payload.getId(), current);
        NearbyScheduler.getInstance().execute(current::run);
    }

    /**
     * The peer's answer: 2 received to the end, 3 cancelled there.
     */
    public void onDataReceived(long dataId, byte dataType) {
        Sending current = sending.get(dataId);
        if (current != null && (dataType == END || dataType == CANCEL)) {
            current.finish(dataType == END ? TransferUpdate.STATUS_SUCCESS : TransferUpdate.STATUS_CANCELLED);
        }
    }

    public int cancel(long dataId) {
        Sending current = sending.get(dataId);
        if (current == null) {
            return -1;
        }
        current.cancelled = true;
        return 0;
    }

    public void release() {
        for (Sending current : sending.values()) {
            current.cancelled = true;
        }
    }

    private class Sending {
        final Channel channel;
        final ResultListener resultListener;
        final DataPayload payload;
        final long startTime = System.currentTimeMillis();
        volatile boolean cancelled = false;
        long sent;

        Sending(Channel channel, ResultListener resultListener, DataPayload payload) {
            this.channel = channel;
            this.resultListener = resultListener;
            this.payload = payload;
        }

        void run() {
            byte[] buffer = new byte[CHUNK_SIZE];
            boolean ok = true;
            try (InputStream in = payload.getStream()) {
                int count;
                while (ok && !cancelled && (count = in.read(buffer)) > 0) {
                    byte[] chunk = new byte[count];
                    System.arraycopy(buffer, 0, chunk, 0, count);
                    ok = channel.sendTlv(new StreamDataTlv(KIND_STREAM, payload.getId(), CHUNK, chunk), null);
                    sent += count;
                    resultListener.onTransferUpdate(new TransferUpdate(TransferUpdate.STATUS_IN_PROGRESS,
                        payload.getId(), -1L, sent), new TransferProgress(startTime, sent));
                }
            } catch (IOException e) {
                Logger.error(TAG, "read stream failed: " + e.getMessage());
                ok = false;
            }
            byte last = cancelled ? CANCEL : (ok ? END : CANCEL);
            boolean told = channel.sendTlv(new StreamDataTlv(KIND_STREAM, payload.getId(), last, new byte[0]), null);
            if (cancelled) {
                finish(TransferUpdate.STATUS_CANCELLED);
            } else if (!ok || !told) {
                finish(TransferUpdate.STATUS_FAILURE);
            }
        }

        void finish(int status) {
            if (sending.remove(payload.getId()) == null) {
                return;
            }
            resultListener.onTransferUpdate(new TransferUpdate(status, payload.getId(), sent, sent),
                new TransferProgress(startTime, sent));
            resultListener.onDataSent(DataPayload.TYPE_STREAM);
        }
    }
}
