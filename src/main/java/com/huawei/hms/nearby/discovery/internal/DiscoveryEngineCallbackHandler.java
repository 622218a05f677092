package com.huawei.hms.nearby.discovery.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.nearby.ConnectListenerWrapper;
import com.huawei.hms.nearby.DataCallbackWrapper;
import com.huawei.hms.nearby.Logger;
import com.huawei.hms.nearby.ScanCallbackWrapper;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

/**
 * This handler is used to own process connect data and transfer callback.
 */
public class DiscoveryEngineCallbackHandler extends Handler {
    /**
     * volatile so the double-checked lookup in getInstance never sees a partly built handler from
     * another thread.
     */
    private static volatile DiscoveryEngineCallbackHandler instance;

    /**
     * Shared by every engine through the singleton; set it before any message arrives, since the
     * handlers call it without a null check.
     */
    private DiscoveryEventListener listener;

    private DiscoveryEngineCallbackHandler(Looper looper) {
        super(looper);
    }

    /**
     * Get a instance of the handler.
     *
     * @return <code>DiscoveryEngineCallbackHandler</code> Instance.
     */
    public static DiscoveryEngineCallbackHandler getInstance() {
        if (instance == null) {
            synchronized (DiscoveryEngineCallbackHandler.class) {
                if (instance == null) {
                    // Bound to the main looper, so every listener and app callback below runs on
                    // the main thread, one message at a time.
                    instance = new DiscoveryEngineCallbackHandler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    /**
     * arg1 picks the event: 1 established, 2 result, 3 disconnected, 4 status change with the code
     * in arg2. The internal listener is told before the app's callback; status changes reach the
     * listener only.
     */
    private void handleConnectMessage(Message msg) {
        ConnectListenerWrapper.ConnectEvent connectWrapper = (ConnectListenerWrapper.ConnectEvent) msg.obj;
        ConnectCallback callback = connectWrapper.getCallback();
        String endpoint = connectWrapper.getEndpointId();
        switch (msg.arg1) {
            case 1:
                listener.onConnectionEstablished(endpoint);
                callback.onEstablish(endpoint, connectWrapper.getConnectInfo());
                break;
            case 2:
                listener.onConnectionResult(endpoint, connectWrapper.getConnectResult());
                callback.onResult(endpoint, connectWrapper.getConnectResult());
                break;
            case 3:
                listener.onDisconnected(endpoint);
                callback.onDisconnected(endpoint);
                break;
            case 4:
                listener.onStatusChanged(endpoint, msg.arg2);
                break;
            default:
                Logger.error("DiscoveryEngineCallbackHandler",
                        "Unknown ConnectCallback type " + msg.arg1);
        }
    }

    /**
     * arg1 picks the event: 1 data received, 2 transfer update. The listener is told first, then
     * the app's callback.
     */
    private void handleDataMessage(Message msg) {
        DataCallbackWrapper.DataEvent dataWrapper = (DataCallbackWrapper.DataEvent) msg.obj;
        DataCallback dataCallback = dataWrapper.getCallback();
        String endpoint = dataWrapper.getEndpointId();
        switch (msg.arg1) {
            case 1:
                listener.onDataReceived(endpoint, dataWrapper.getData());
                dataCallback.onReceived(endpoint, dataWrapper.getData());
                break;
            case 2:
                listener.onTransferUpdated(endpoint, dataWrapper.getTransferStateUpdate());
                dataCallback.onTransferUpdate(endpoint, dataWrapper.getTransferStateUpdate());
                break;
            default:
                Logger.error("DiscoveryEngineCallbackHandler",
                        "Unknown DataCallback type " + msg.arg1);
        }
    }

    private void handleScanMessage(Message msg) {
        // A message whose obj is not a ScanEvent is dropped without a log entry.
        if (msg.obj instanceof ScanCallbackWrapper.ScanEvent) {
            ScanCallbackWrapper.ScanEvent scanWrapper = (ScanCallbackWrapper.ScanEvent) msg.obj;
            ScanEndpointCallback callback = scanWrapper.getCallback();
            String endpoint = scanWrapper.getEndpointId();
            // arg1 is 1 for found and 2 for lost; the listener is told before the app's callback.
            switch (msg.arg1) {
                case 1:
                    listener.onEndpointFound(endpoint);
                    callback.onFound(endpoint, scanWrapper.getScanEndpointInfo());
                    break;
                case 2:
                    listener.onEndpointLost(endpoint);
                    callback.onLost(endpoint);
                    break;
                default:
                    Logger.error("DiscoveryEngineCallbackHandler",
                            "Unknown ScanEndpointCallback type " + msg.arg1);
            }
        }
    }

    /**
     * Set a listener to our handler.
     *
     * @param listener Event listener.
     */
    public void setListener(DiscoveryEventListener listener) {
        // Replaces the listener for every user of the singleton; the last caller wins.
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // what routes by source: 1 connection events, 2 data events, 3 scan events; anything else
        // is only logged.
        switch (msg.what) {
            case 1:
                handleConnectMessage(msg);
                break;
            case 2:
                handleDataMessage(msg);
                break;
            case 3:
                handleScanMessage(msg);
                break;
            default:
                Logger.error("DiscoveryEngineCallbackHandler", "Unknown message type " + msg.what);
        }
    }

    /**
     * Interface for discovery event listener.
     */
    public interface DiscoveryEventListener {
        /**
         * Invoked when a remote endpoint is found.
         *
         * @param endpointId A String indicates remote endpoint ID.
         */
        void onEndpointFound(String endpointId);

        /**
         * Invoked when a remote endpoint is lost.
         *
         * @param endpointId A String indicates remote endpoint ID.
         */
        void onEndpointLost(String endpointId);

        /**
         * Invoked when a connection is established with a remote endpoint.
         *
         * @param endpointId A String indicates remote endpoint ID.
         */
        void onConnectionEstablished(String endpointId);

        /**
         * Invoked when a connection to the remote endpoint is disconnected.
         *
         * @param endpointId A String indicates remote endpoint ID.
         */
        void onDisconnected(String endpointId);

        /**
         * Invoked when we have received data from the remote endpoint.
         *
         * @param endpointId A String indicates remote endpoint ID.
         * @param data Data received from remote end.
         */
        void onDataReceived(String endpointId, Data data);

        /**
         * Invoked when data transfer with the remote endpoint has updated.
         *
         * @param endpointId A String indicates remote endpoint ID.
         * @param update Status code of data transfer result.
         */
        void onTransferUpdated(String endpointId, TransferStateUpdate update);

        /**
         * Invoked when the status of connection with the remote endpoint has changed.
         *
         * @param endpointId A String indicates remote endpoint ID.
         * @param code Status code of connection with the remote endpoint.
         */
        void onStatusChanged(String endpointId, int code);

        /**
         * Invoked when connection result with the remote endpoint fail or success.
         *
         * @param endpointId A String indicates remote endpoint ID.
         * @param result Result code of connection with the remote endpoint.
         */
        void onConnectionResult(String endpointId, ConnectResult result);
    }
}
