package com.huawei.hms.nearby;

import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectLifecycleListener;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;
import com.huawei.hms.support.api.client.Status;

/**
 * Passes connection events to the app's ConnectCallback through the callback handler (what 1; arg1
 * 1 established, 2 result, 3 disconnected, 4 request result with the code in arg2). The request
 * result is also kept, and the connect request waiting on the lock is woken.
 */
public class ConnectListenerWrapper implements ConnectLifecycleListener {
    private final DiscoveryEngineCallbackHandler handler;

    private final ConnectCallback callback;

    private final Object lock;

    /**
     * A request that never hears back fails.
     */
    private volatile int resultCode = StatusCode.STATUS_FAILURE;

    /**
     * Set with the request result, before the lock is notified, so a waiter that checks it under
     * the lock misses no result.
     */
    private volatile boolean hasResult;

    public ConnectListenerWrapper(DiscoveryEngineCallbackHandler handler, ConnectCallback callback, Object lock) {
        this.handler = handler;
        this.callback = callback;
        this.lock = lock;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Waits on the lock, which the caller holds, until the request result is set or the timeout
     * passes. A result set before the wait ends it at once; a wakeup meant for another request
     * waits on.
     */
    public void awaitResult(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!hasResult && System.currentTimeMillis() < end) {
            lock.wait(Math.max(1L, end - System.currentTimeMillis()));
        }
    }

    private void post(int type, int code, String endpointId, ConnectInfo info, ConnectResult result) {
        handler.sendMessage(handler.obtainMessage(1, type, code, new ConnectEvent(callback, endpointId, info, result)));
    }

    @Override
    public void onEstablish(String endpointId, ConnectInfo connectInfo) {
        post(1, 0, endpointId, connectInfo, null);
    }

    @Override
    public void onResult(String endpointId, int statusCode, ChannelPolicy channelPolicy) {
        post(2, 0, endpointId, null, new ConnectResult(new Status(statusCode, StatusCode.getStatusCode(statusCode))));
    }

    @Override
    public void onRequestResult(String endpointId, int statusCode) {
        resultCode = statusCode;
        hasResult = true;
        synchronized (lock) {
            lock.notifyAll();
        }
        post(4, statusCode, endpointId, null, null);
    }

    @Override
    public void onDisconnected(String endpointId) {
        post(3, 0, endpointId, null, null);
    }

    /**
     * One connection event on its way to the main thread.
     */
    public static class ConnectEvent {
        private final ConnectCallback callback;

        private final String endpointId;

        private final ConnectInfo connectInfo;

        private final ConnectResult connectResult;

        ConnectEvent(ConnectCallback callback, String endpointId, ConnectInfo connectInfo, ConnectResult connectResult) {
            this.callback = callback;
            this.endpointId = endpointId;
            this.connectInfo = connectInfo;
            this.connectResult = connectResult;
        }

        public ConnectCallback getCallback() {
            return callback;
        }

        public String getEndpointId() {
            return endpointId;
        }

        public ConnectInfo getConnectInfo() {
            return connectInfo;
        }

        public ConnectResult getConnectResult() {
            return connectResult;
        }
    }
}
