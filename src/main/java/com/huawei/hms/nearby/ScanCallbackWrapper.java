package com.huawei.hms.nearby;

import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanEndpointListener;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;

/**
 * Passes scan events to the app's ScanEndpointCallback through the callback handler (what 3; arg1
 * 1 found, 2 lost).
 */
public class ScanCallbackWrapper implements ScanEndpointListener {
    private final DiscoveryEngineCallbackHandler handler;

    private final ScanEndpointCallback callback;

    public ScanCallbackWrapper(DiscoveryEngineCallbackHandler handler, ScanEndpointCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onFound(String endpointId, ScanEndpointInfo scanEndpointInfo) {
        handler.sendMessage(handler.obtainMessage(3, 1, 0, new ScanEvent(callback, endpointId, scanEndpointInfo)));
    }

    @Override
    public void onLost(String endpointId) {
        handler.sendMessage(handler.obtainMessage(3, 2, 0, new ScanEvent(callback, endpointId, null)));
    }

    /**
     * One scan event on its way to the main thread.
     */
    public static class ScanEvent {
        private final ScanEndpointCallback callback;

        private final String endpointId;

        private final ScanEndpointInfo scanEndpointInfo;

        ScanEvent(ScanEndpointCallback callback, String endpointId, ScanEndpointInfo scanEndpointInfo) {
            this.callback = callback;
            this.endpointId = endpointId;
            this.scanEndpointInfo = scanEndpointInfo;
        }

        public ScanEndpointCallback getCallback() {
            return callback;
        }

        public String getEndpointId() {
            return endpointId;
        }

        public ScanEndpointInfo getScanEndpointInfo() {
            return scanEndpointInfo;
        }
    }
}
