/*
 * Wraps a Bluetooth RFCOMM socket as a stream-based Pipeline. Given an existing socket, it counts
 * as connected at once. Given an address and service id, it builds an insecure socket whose UUID
 * is derived from "HMS" plus the service id. That connect happens later, when setListener hands a
 * BrConnectTask to NearbyScheduler. Fields without an access modifier are shared with
 * BrConnectTask, which reads socket, listener and callback and sets connected.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.TimerTask;
import java.util.UUID;

/**
 * BR EDR 蓝牙通道读写封装
 */
public class BrConnectionPipeline implements Pipeline {
    /**
     * Null when the address path could not build a socket.
     */
    BluetoothSocket socket;

    PipelineListener listener = null;

    Discoverer callback;

    private TimerTask timerTask;

    /**
     * True from construction for a given socket; for the address path it is set by BrConnectTask
     * after a successful connect.
     */
    boolean connected = false;


    public BrConnectionPipeline(BluetoothSocket socket) {
        this(null, null, socket, null);
    }

    private BrConnectionPipeline(String address, String serviceId, BluetoothSocket socket,
            Discoverer callback){

        if (socket != null) {
            this.socket = socket;
            connected = true;
        } else {
            BluetoothDevice device = BluetoothAdapter
                .getDefaultAdapter().getRemoteDevice(address);
            // If the device or the socket cannot be obtained, socket stays null. getMaxPacketSize
            // then returns 0, close does nothing, and the connect task reports a failed connect.
            if (device == null) {
                Logger.error("BrConnectionPipeline", "device not found, unable to connect ");
                return;
            }

            try {

                // nameUUIDFromBytes gives a name-based UUID, so the same service id yields the
                // same UUID on each device; GattServerManager derives its service UUID the same
                // way.
                this.socket = device.createInsecureRfcommSocketToServiceRecord(
                    UUID.nameUUIDFromBytes(
                        ("HMS" + serviceId).getBytes(
                            StandardCharsets.UTF_8)));

            } catch (IOException e) {
                Logger.error("BrConnectionPipeline", "Create bluetooth socket failed");
            }

            // The discoverer is kept only on the address path; it lets BrConnectTask pause and
            // resume BR discovery around the connect.
            this.callback = callback;
        }
    }

    public BrConnectionPipeline(String address, String serviceId, Discoverer callback) {
        this(address, serviceId, null, callback);
    }

    @Override
    public byte getType() {
        return 2;
    }

    @Override
    public int getMaxPacketSize() {
        if (socket == null) {
            return 0;
        }

        return 8192;
    }

    @Override
    public void setListener(PipelineListener listener) {
        this.listener = listener;

        // An already connected pipeline only records the listener; onConnected can then be used to
        // report the connection.
        if (connected) {
            return;
        }

        timerTask = new BrConnectTask(this);

        // BrConnectTask is run once by NearbyScheduler, not by a Timer.
        NearbyScheduler.getInstance().execute(timerTask);
    }

    @Override
    public boolean isMessageBased() {
        return false;
    }

    @Override
    public OutputStream getOutputStream() {
        try {
            return socket.getOutputStream();
        } catch (IOException e) {
            Logger.debug("BrConnectionPipeline", "Unable to get output stream");
            return null;
        }
    }

    @Override
    public void close() {
        if (socket == null) {
            return;
        }

        try {
            Logger.debug("BrConnectionPipeline", "start close socket");
            // The socket is closed before its streams. An IOException at any step skips the
            // remaining closes and is only logged.
            socket.close();
            InputStream inputStream = getInputStream();
            if (inputStream != null) {
                inputStream.close();
            }

            OutputStream outputStream = getOutputStream();
            if (outputStream != null) {
                outputStream.close();
            }

        } catch (IOException ex) {
            Logger.error("BrConnectionPipeline", "disconnect socket to service error.");
        }
    }

    @Override
    public InputStream getInputStream() {
        try {
            return socket.getInputStream();
        } catch (IOException e) {
            Logger.debug("BrConnectionPipeline", "Unable to get input stream");
            return null;
        }
    }

    @Override
    public void onConnected() {
        // Needs a listener set through setListener beforehand.
        listener.onPipeConnected();
    }
}
