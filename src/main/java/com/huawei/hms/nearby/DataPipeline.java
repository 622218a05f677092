package com.huawei.hms.nearby;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends one payload over the connection's Channel (when there is no Wi-Fi data link), as stream
 * data TLVs of kind 4: start (payload type, size), chunks, end or cancel; the peer's Receiver
 * stores it and answers with an ack carrying the status.
 */
public class DataPipeline {
    private static final String TAG = "DataPipeline";

    static final byte KIND_PAYLOAD = 4;
    static final byte START = 0;
    static final byte CHUNK = 1;
    static final byte END = 2;
    static final byte CANCEL = 3;
    static final byte ACK = 4;

    private static final int CHUNK_SIZE = 32 * 1024;

    /** Pipelines sending now, by data id. */
    private static final Map<Long, DataPipeline> RUNNING = new ConcurrentHashMap<>();

    private final Channel channel;
    private final ResultListener resultListener;
    private final DataPayload payload;
    private final Listener listener;
    private final TlvListener ackListener = new AckListener();
    private volatile boolean cancelled = false;
    private boolean finished = false;
    private long startTime;
    private long totalSize;
    private long sentSize;

    public DataPipeline(Channel channel, ResultListener resultListener, DataPayload payload, Listener listener) {
        this.channel = channel;
        this.resultListener = resultListener;
        this.payload = payload;
        this.listener = listener;
    }

    /**
     * Sends on a worker thread; the result comes as transfer updates and onDataSent.
     */
    public void start() {
        RUNNING.put(payload.getId(), this);
        channel.addTlvListener(ackListener);
        NearbyScheduler.getInstance().execute(this::send);
    }

    /**
     * Stops the sending pipeline of the data id; 0 if there is one.
     */
    static int cancel(long dataId) {
        DataPipeline pipeline = RUNNING.get(dataId);
        if (pipeline == null) {
            return -1;
        }
        pipeline.cancelled = true;
        return 0;
    }

    private void send() {
        startTime = System.currentTimeMillis();
        try (InputStream in = openPayload()) {
            byte[] head = ByteBuffer.allocate(9).put((byte) payload.getType()).putLong(totalSize).array();
            boolean ok = sendTlv(START, head);
            byte[] buffer = new byte[CHUNK_SIZE];
            int count;
            while (ok && !cancelled && (count = in.read(buffer)) > 0) {
                byte[] chunk = new byte[count];
                System.arraycopy(buffer, 0, chunk, 0, count);
                ok = sendTlv(CHUNK, chunk);
                sentSize += count;
                if (ok && payload.getType() == DataPayload.TYPE_FILE) {
                    resultListener.onTransferUpdate(new TransferUpdate(TransferUpdate.STATUS_IN_PROGRESS,
                        payload.getId(), totalSize, sentSize), new TransferProgress(startTime, sentSize));
                }
            }
            if (cancelled) {
                sendTlv(CANCEL, new byte[0]);
                finish(TransferUpdate.STATUS_CANCELLED);
            } else if (!ok || !sendTlv(END, new byte[0])) {
                finish(TransferUpdate.STATUS_FAILURE);
            }
            // Otherwise the peer's ack finishes the transfer.
        } catch (IOException e) {
            Logger.error(TAG, "send data failed: " + e.getMessage());
            finish(TransferUpdate.STATUS_FAILURE);
        }
    }

    private InputStream openPayload() throws IOException {
        if (payload.getType() == DataPayload.TYPE_BYTES) {
            totalSize = payload.getBytes().length;
            return new ByteArrayInputStream(payload.getBytes());
        }
        if (payload.getType() != DataPayload.TYPE_FILE) {
            throw new IOException("type " + payload.getType() + " is not sent over the channel");
        }
        totalSize = payload.getFile().getSize();
        return new FileInputStream(payload.getFile().asJavaFile());
    }

    private boolean sendTlv(byte dataType, byte[] value) {
        return channel.sendTlv(new StreamDataTlv(KIND_PAYLOAD, payload.getId(), dataType, value), null);
    }

    private void finish(int status) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        RUNNING.remove(payload.getId());
        channel.removeTlvListener(ackListener);
        listener.removePipeline(payload.getId());
        long done = status == TransferUpdate.STATUS_SUCCESS ? totalSize : sentSize;
        resultListener.onTransferUpdate(new TransferUpdate(status, payload.getId(), totalSize, done),
            new TransferProgress(startTime, done));
        resultListener.onDataSent(payload.getType());
    }

    /**
     * Told when a pipeline is done, so that the next one may start.
     */
    public interface Listener {
        void removePipeline(long pipelineId);
    }

    private class AckListener implements TlvListener {
        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            if (!(tlv instanceof StreamDataTlv)) {
                return;
            }
            StreamDataTlv data = (StreamDataTlv) tlv;
            if (data.getTlvType() != KIND_PAYLOAD || ByteUtils.bytesToLong(data.getDataId()) != payload.getId()) {
                return;
            }
            if (data.getDataType() == ACK && data.getValue().length > 0) {
                finish(data.getValue()[0]);
            } else if (data.getDataType() == CANCEL) {
                cancelled = true;
                finish(TransferUpdate.STATUS_CANCELLED);
            }
        }
    }

    /**
     * Receiving side of the channel path: stores incoming payloads (files as
     * Download/Nearby/&lt;data id&gt;) and hands them up with the sender's data id.
     */
    static class Receiver implements TlvListener {
        private final Channel channel;
        private final ResultListener resultListener;
        private final Map<Long, Incoming> incoming = new ConcurrentHashMap<>();

        Receiver(Channel channel, ResultListener resultListener) {
            this.channel = channel;
            this.resultListener = resultListener;
        }

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            if (!(tlv instanceof StreamDataTlv) || ((StreamDataTlv) tlv).getTlvType() != KIND_PAYLOAD) {
                return;
            }
            StreamDataTlv data = (StreamDataTlv) tlv;
            long dataId = ByteUtils.bytesToLong(data.getDataId());
            try {
                switch (data.getDataType()) {
                    case START:
                        ByteBuffer head = ByteBuffer.wrap(data.getValue());
                        Incoming started = new Incoming(dataId, head.get(), head.getLong());
                        incoming.put(dataId, started);
                        if (started.file != null) {
                            resultListener.onDataReceived(DataPayload.fromFile(dataId, started.file, null));
                        }
                        break;
                    case CHUNK:
                        Incoming current = incoming.get(dataId);
                        if (current != null) {
                            current.write(data.getValue());
                        }
                        break;
                    case END:
                        Incoming done = incoming.remove(dataId);
                        if (done != null) {
                            done.complete();
                        }
                        break;
                    case CANCEL:
                        Incoming dropped = incoming.remove(dataId);
                        if (dropped != null) {
                            dropped.discard(TransferUpdate.STATUS_CANCELLED);
                        }
                        break;
                    default:
                        // Acks are for the sending pipelines.
                        return;
                }
            } catch (IOException e) {
                Logger.error(TAG, "receive data failed: " + e.getMessage());
                Incoming failed = incoming.remove(dataId);
                if (failed != null) {
                    failed.discard(TransferUpdate.STATUS_FAILURE);
                    reply(dataId, ACK, TransferUpdate.STATUS_FAILURE);
                }
            }
            data.release();
        }

        /**
         * Stops receiving the data id and tells the sender; 0 if it was arriving.
         */
        int cancel(long dataId) {
            Incoming dropped = incoming.remove(dataId);
            if (dropped == null) {
                return -1;
            }
            dropped.discard(TransferUpdate.STATUS_CANCELLED);
            reply(dataId, CANCEL, TransferUpdate.STATUS_CANCELLED);
            return 0;
        }

        void close() {
            for (Long dataId : incoming.keySet()) {
                Incoming dropped = incoming.remove(dataId);
                if (dropped != null) {
                    dropped.discard(TransferUpdate.STATUS_FAILURE);
                }
            }
        }

        private void reply(long dataId, byte dataType, int status) {
            channel.sendTlv(new StreamDataTlv(KIND_PAYLOAD, dataId, dataType, new byte[] {(byte) status}), null);
        }

        private class Incoming {
            final long dataId;
            final int type;
            final long totalSize;
            final long startTime = System.currentTimeMillis();
            final File file;
            final OutputStream out;
            long received;

            Incoming(long dataId, int type, long totalSize) throws IOException {
                this.dataId = dataId;
                this.type = type;
                this.totalSize = totalSize;
                if (type == DataPayload.TYPE_FILE) {
                    File dir = FileStore.getStorageDir();
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("no storage folder");
                    }
                    file = new File(dir, String.valueOf(dataId));
                    out = new FileOutputStream(file);
                } else {
                    file = null;
                    out = new ByteArrayOutputStream();
                }
            }

            void write(byte[] chunk) throws IOException {
                out.write(chunk);
                received += chunk.length;
                if (type == DataPayload.TYPE_FILE) {
                    resultListener.onTransferUpdate(new TransferUpdate(TransferUpdate.STATUS_IN_PROGRESS, dataId,
                        totalSize, received), new TransferProgress(startTime, received));
                }
            }

            /**
             * Bytes go up before their final update (a file went up when it began), then the
             * sender gets the ack.
             */
            void complete() throws IOException {
                out.close();
                if (file == null) {
                    resultListener.onDataReceived(
                        DataPayload.fromBytes(dataId, ((ByteArrayOutputStream) out).toByteArray()));
                }
                resultListener.onTransferUpdate(new TransferUpdate(TransferUpdate.STATUS_SUCCESS, dataId, totalSize,
                    received), new TransferProgress(startTime, received));
                reply(dataId, ACK, TransferUpdate.STATUS_SUCCESS);
            }

            void discard(int status) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.debug(TAG, "close: " + e.getMessage());
                }
                if (file != null && !file.delete()) {
                    Logger.debug(TAG, "delete failed: " + file.getName());
                }
                resultListener.onTransferUpdate(new TransferUpdate(status, dataId, totalSize, received),
                    new TransferProgress(startTime, received));
            }
        }
    }
}
