package com.huawei.hms.nearby;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TLV link over a Pipeline. Frames are written at once by sendTlv; a reader thread, started by
 * startListening or startReceiving, hands each received frame to the listeners of its type. When
 * the link breaks, the result listener (set by ConnectionChannel) gets onResult(5).
 */
public class Channel {
    private static final String TAG = "Channel";

    private final Pipeline pipeline;
    private final boolean scanner;
    private final int channelType;
    private final List<TlvListener> listeners = new CopyOnWriteArrayList<>();
    private final Object sendLock = new Object();
    private volatile boolean closed = false;
    private Thread reader;
    private String name;
    private String shareKey;

    /**
     * The data engine of the connection; the heartbeat reports its failure to it.
     */
    DataTransferEngine transferEngine;

    /**
     * Refreshed by every received frame.
     */
    HeartbeatMonitor heartbeatMonitor;

    /**
     * Told onResult(5) when the link breaks.
     */
    ResultListener resultListener;

    public Channel(Pipeline pipeline, boolean isScanner) {
        this(pipeline, isScanner, 0, Tlv.MAX_LENGTH, true);
    }

    public Channel(Pipeline pipeline, boolean isScanner, int channelType, int bufferSize, boolean control) {
        this.pipeline = pipeline;
        this.scanner = isScanner;
        this.channelType = channelType;
        Logger.d(TAG, "new channel, scanner " + isScanner + ", type " + channelType + ", control " + control);
    }

    public Pipeline getPipeline() {
        return pipeline;
    }

    /**
     * Describes the link; its getType() is the pipeline type (4 = Wi-Fi).
     */
    public Pipeline getLinkInfo() {
        return pipeline;
    }

    public void open() {
        closed = false;
    }

    public void startListening() {
        startReceiving();
    }

    public synchronized void startReceiving() {
        if (reader != null) {
            return;
        }
        reader = new Thread(this::readLoop, "nearby_channel_" + (scanner ? "scanner" : "broadcaster"));
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Frames are written by the calling thread, so there is no sender to start.
     */
    public void startSending() {
        open();
    }

    public void close() {
        closed = true;
    }

    public void keepAlive() {
        HeartbeatMonitor monitor = heartbeatMonitor;
        if (monitor != null) {
            monitor.keepAlive();
        }
    }

    public void updateName(String name) {
        this.name = name;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public void addTlvListener(TlvListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeTlvListener(TlvListener listener) {
        listeners.remove(listener);
    }

    /**
     * Writes one frame; false when the channel is closed or the write fails.
     */
    public boolean sendTlv(Tlv tlv, SendCallback callback) {
        boolean sent = false;
        if (!closed) {
            synchronized (sendLock) {
                OutputStream out = pipeline.getOutputStream();
                try {
                    if (out != null) {
                        Tlv.write(tlv, out);
                        sent = true;
                    }
                } catch (IOException e) {
                    Logger.w(TAG, "send tlv failed, type " + tlv.getType() + ", " + e.getMessage());
                }
            }
        }
        if (callback != null) {
            callback.onSent(sent);
        }
        return sent;
    }

    private void readLoop() {
        InputStream in = pipeline.getInputStream();
        try {
            if (in == null) {
                throw new IOException("no input stream");
            }
            while (!closed) {
                Tlv tlv = Tlv.read(in);
                if (closed) {
                    break;
                }
                keepAlive();
                if (tlv == null) {
                    continue;
                }
                for (TlvListener listener : listeners) {
                    if (listener.getType() == tlv.getType()) {
                        listener.onTlvReceived(tlv);
                    }
                }
            }
        } catch (IOException e) {
            Logger.i(TAG, "channel read ended: " + e.getMessage());
        }
        ResultListener listener = resultListener;
        if (!closed && listener != null) {
            closed = true;
            listener.onResult(5);
        }
        closed = true;
    }

    /**
     * Told whether a frame was written.
     */
    public interface SendCallback {
        void onSent(boolean success);
    }
}
