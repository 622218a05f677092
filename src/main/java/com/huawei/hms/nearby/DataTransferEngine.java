package com.huawei.hms.nearby;

import com.huawei.hms.nearby.nstackx.service.transfer.wifi.WifiDataTransferManager;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the payloads of one connection one after another, in the order given: over the Wi-Fi
 * data link (WifiDataTransferManager) while P2P is connected, else over the connection's Channel
 * (DataPipeline). The first send may wait for the P2P link to come up. Also receives the payloads
 * the peer sends over the Channel.
 */
public class DataTransferEngine {
    private static final String TAG = "DataTransferEngine";

    /* The state that fails the payload on the link. */
    static final int STATE_FAILED = 2;

    /** Guards the one wait for the P2P link (waitDone, busy). */
    final Object lock = new Object();
    /** Guards sending. */
    final Object sendLock = new Object();
    /** Guards waiting and pendingSend. */
    final Object stateLock = new Object();
    /** The P2P wait holds the queue. */
    boolean busy = false;
    /** Payloads were handed in and not all sent yet. */
    boolean sending = false;
    /** The link answered "try again" (8013 busy, 8003 in progress): resend when it is free. */
    boolean waiting = false;
    boolean waitDone = false;
    /** The payload on the link now. */
    DataPayload pendingSend = null;
    /** Payloads not finished yet, oldest first. */
    final Collection<DataPayload> pendingRequests = new ConcurrentLinkedQueue<>();

    private final ResultListener resultListener;
    private final WifiDataTransferManager wifiTransfer;
    private final Channel channel;
    private final ConnectionRequestManager requestManager = new ConnectionRequestManager();
    private final DataPipeline.Receiver receiver;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean p2pConnected = false;
    private volatile boolean closed = false;

    public DataTransferEngine(ResultListener resultListener, HeartbeatMonitor heartbeatMonitor,
        WifiDataTransferManager wifiTransfer, Channel channel) {
        this.resultListener = resultListener;
        this.wifiTransfer = wifiTransfer;
        this.channel = channel;
        this.receiver = new DataPipeline.Receiver(channel, resultListener);
        channel.transferEngine = this;
        channel.addTlvListener(receiver);
    }

    /**
     * Queues the payload; 0 when taken, 8001 after close. The outcome comes as transfer updates.
     */
    public int sendData(DataPayload payload, EndpointInfo endpointInfo) {
        if (closed) {
            return StatusCode.STATUS_API_DISORDER;
        }
        synchronized (sendLock) {
            sending = true;
        }
        pendingRequests.add(payload);
        // Unless the connection stays on Bluetooth, the first payload waits for the P2P link.
        synchronized (lock) {
            if (!waitDone && !busy && !p2pConnected && wifiTransfer != null
                && !InnerChannelPolicy.BLUETOOTH.equals(endpointInfo.getChannelPolicy())) {
                busy = true;
                executor.execute(new P2pConnectWaitTask(this, payload));
            }
        }
        executor.execute(new SendDataTask(this, payload));
        return 0;
    }

    /**
     * The payload's turn in the queue: it goes out unless another one is on the link (or it was
     * cancelled meanwhile); 0 or 8001.
     */
    int addData(DataPayload payload) {
        if (closed) {
            return StatusCode.STATUS_API_DISORDER;
        }
        if (pendingRequests.contains(payload)) {
            sendNext();
        }
        return 0;
    }

    /**
     * Sends the payload over the Wi-Fi data link or the Channel; 0, 8013/8003 (again later) or an
     * error code.
     */
    int sendRequest(DataPayload payload) {
        if (closed) {
            return StatusCode.STATUS_API_DISORDER;
        }
        if (p2pConnected && wifiTransfer != null) {
            Logger.i(TAG, "send over wifi, dataId: " + AddressMasker.maskDataId(payload.getId()));
            return wifiTransfer.sendData(payload);
        }
        Logger.i(TAG, "send over channel, dataId: " + AddressMasker.maskDataId(payload.getId()));
        return requestManager.createPipeline(channel, resultListener, payload);
    }

    /**
     * Result of a step of the queue: 0 the P2P wait is over, 1 a payload could not be queued.
     */
    void handleDataResult(int result, boolean fromLink) {
        if (result == 0) {
            synchronized (lock) {
                busy = false;
            }
            Logger.i(TAG, "p2p wait over, p2p connected: " + p2pConnected);
        } else {
            Logger.w(TAG, "data not queued, result " + result + (fromLink ? " from link" : ""));
            updateState(STATE_FAILED, false);
        }
    }

    /**
     * A failed payload is reported and dropped, and the next one goes out.
     */
    void updateState(int newState, boolean notify) {
        DataPayload failed = null;
        synchronized (stateLock) {
            if (newState == STATE_FAILED) {
                failed = pendingSend;
                pendingSend = null;
            }
        }
        if (failed != null) {
            resultListener.onTransferUpdate(new TransferUpdate(TransferUpdate.STATUS_FAILURE, failed.getId(), 0L, 0L),
                new TransferProgress(System.currentTimeMillis(), 0L));
            sendNext();
        }
        if (notify) {
            Logger.d(TAG, "state " + newState);
        }
    }

    /**
     * The payload on the link is finished (sent, failed or cancelled): the next one goes out.
     */
    public void onDataSent(int notifyType) {
        DataPayload done;
        synchronized (stateLock) {
            done = pendingSend;
            pendingSend = null;
            waiting = false;
        }
        if (done != null) {
            pendingRequests.remove(done);
        }
        sendNext();
    }

    /**
     * Runs on the queue's thread: takes the oldest payload when the link is free.
     */
    private void sendNext() {
        if (closed) {
            return;
        }
        executor.execute(() -> {
            DataPayload next;
            synchronized (stateLock) {
                if (closed || pendingSend != null || pendingRequests.isEmpty()) {
                    if (pendingRequests.isEmpty()) {
                        synchronized (sendLock) {
                            sending = false;
                        }
                    }
                    return;
                }
                next = pendingRequests.iterator().next();
                pendingSend = next;
            }
            try {
                new TransferRetryTask(this, next).run();
            } catch (RuntimeException e) {
                // A payload that cannot be read fails alone; the queue goes on.
                Logger.e(TAG, "send failed: " + e.getMessage());
                updateState(STATE_FAILED, false);
                pendingRequests.remove(next);
            }
        });
    }

    /**
     * Cancels a payload: one still queued is dropped, one on the link is stopped there (sending
     * or receiving). Reported as cancelled (status 4).
     */
    public int cancelData(long dataId) {
        for (DataPayload payload : pendingRequests) {
            if (payload.getId() == dataId && payload != pendingSend && pendingRequests.remove(payload)) {
                resultListener.onTransferUpdate(new TransferUpdate(TransferUpdate.STATUS_CANCELLED, dataId, 0L, 0L),
                    new TransferProgress(System.currentTimeMillis(), 0L));
                return 0;
            }
        }
        if (DataPipeline.cancel(dataId) == 0 || receiver.cancel(dataId) == 0) {
            return 0;
        }
        return wifiTransfer != null ? wifiTransfer.cancelData(dataId) : 8001;
    }

    public void setP2pConnected(boolean connected) {
        p2pConnected = connected;
        if (connected) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    /**
     * The peer no longer answers the heartbeat: the link counts as lost.
     */
    void handleHeartbeatFailure() {
        Logger.w(TAG, "heartbeat failed");
        resultListener.onResult(5);
    }

    public void close() {
        closed = true;
        executor.shutdownNow();
        synchronized (lock) {
            lock.notifyAll();
        }
        channel.removeTlvListener(receiver);
        receiver.close();
        requestManager.clearPipelines();
        pendingRequests.clear();
    }
}
