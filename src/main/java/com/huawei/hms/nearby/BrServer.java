/*
 * Owns a Bluetooth RFCOMM server socket and the background task that accepts on it. startListening
 * opens the socket and then starts BrListenerTask, which reads this object's package-private
 * fields. stopListening closes the socket and reset cancels the task; the listener task stops only
 * once one of these has happened. The lock field is held by the task during each accept.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.FutureTask;

public class BrServer {
    String serviceName;

    ConnectionListener listener = null;

    FutureTask listenTask;

    int strategy;

    NearbyConnection connection = null;

    /**
     * Guards each accept call and the checks that follow it in BrListenerTask.
     */
    Object lock = new Object();

    InnerPolicy connectionMode;

    EndpointManager registry;

    ConnectionLifecycleCallback callback;

    BluetoothServerSocket serverSocket = null;

    public BrServer(EndpointManager registry, InnerPolicy connectionMode, int resultCode) {
        this.registry = registry;
        this.connectionMode = connectionMode;
        this.strategy = resultCode;
    }

    final void closeSocket(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.error("BrConnectionServerListener", "close socket error," + e.getMessage());
            }
        }
    }

    private void startListenTask() {
        listenTask = new FutureTask(new BrListenerTask(this), null);
        NearbyScheduler.getInstance().execute(listenTask);
    }

    /**
     * Returns 0 on success, or STATUS_BLUETOOTH_OPERATION_FAILED if a socket is already open or
     * creating one fails. Only one listening socket per instance is allowed until stopListening
     * clears it.
     */
    public int startListening(ConnectionListener listener, String serviceName, ConnectionLifecycleCallback callback) {
        Logger.debug("BrConnectionServerListener", "br server start listener...");
        if (serverSocket != null) {
            Logger.debug("BrConnectionServerListener", "mServerSocket is not null...");
            return StatusCode.STATUS_BLUETOOTH_OPERATION_FAILED;
        }
        // The service UUID is a name-based UUID derived from "HMS" followed by the service name.
        // Any peer that applies the same derivation to the same name gets the same UUID and can
        // find this service record.
        UUID uuid = UUID.nameUUIDFromBytes(("HMS" + serviceName).getBytes(StandardCharsets.UTF_8));
        try {
            serverSocket =
                    BluetoothAdapter.getDefaultAdapter().listenUsingInsecureRfcommWithServiceRecord(serviceName, uuid);
        } catch (IOException e) {
            Logger.error(
                    "BrConnectionServerListener", "create bluetooth server socket error." + e.getMessage());
            return StatusCode.STATUS_BLUETOOTH_OPERATION_FAILED;
        }
        // The listener, callback and service name are set only after the socket exists; a failed
        // start leaves them unchanged.
        this.callback = callback;
        this.serviceName = serviceName;
        this.listener = listener;
        startListenTask();
        return 0;
    }

    /**
     * If close throws, serverSocket stays non-null, so a later startListening call still reports
     * failure.
     */
    public void stopListening() {
        if (serverSocket != null) {
            try {
                Logger.info("BrConnectionServerListener", "[NEARBY_DISC]stop Rfcomm Listen");
                serverSocket.close();
                serverSocket = null;
            } catch (IOException e) {
                Logger.error("BrConnectionServerListener", "[NEARBY_DISC]stop Rfcomm Listen failed, close BT ServerSocket error." + e);
            }
        }
    }

    /**
     * Cancelling with interrupt set to true interrupts the listener thread. The server socket is
     * not closed here, so stopListening is still needed to unblock a pending accept. serviceName,
     * strategy and connectionMode are kept.
     */
    public void reset() {
        if (listenTask != null) {
            listenTask.cancel(true);
            listenTask = null;
        }

        listener = null;
        connection = null;
        registry = null;
        callback = null;
    }
}
