package com.huawei.hms.nearby;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP pipeline (type 4). The client form connects when its listener is set, as BrConnectTask
 * does for Bluetooth; the server form wraps an accepted socket.
 */
public class WifiPipe implements Pipeline {
    private static final String TAG = "WifiPipe";
    private static final int CONNECT_TIMEOUT = 10000;

    private final String ip;
    private final int port;
    private volatile Socket socket;
    private PipelineListener listener;

    public WifiPipe(String ip, int port, boolean client) {
        this.ip = ip;
        this.port = port;
    }

    public WifiPipe(Socket socket) {
        this.socket = socket;
        this.ip = socket.getInetAddress().getHostAddress();
        this.port = socket.getPort();
    }

    @Override
    public byte getType() {
        return 4;
    }

    @Override
    public int getMaxPacketSize() {
        return NearbyConfig.getBufferSize();
    }

    @Override
    public void setListener(PipelineListener listener) {
        this.listener = listener;
        if (socket != null) {
            return;
        }
        NearbyScheduler.getInstance().execute(this::connect);
    }

    private void connect() {
        Socket client = new Socket();
        try {
            client.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            client.setTcpNoDelay(true);
            socket = client;
        } catch (IOException | IllegalArgumentException e) {
            Logger.w(TAG, "[NEARBY_CONN]wifi pipe connect failed: " + e.getMessage());
            try {
                client.close();
            } catch (IOException ignored) {
                Logger.d(TAG, "close failed");
            }
            if (listener != null) {
                listener.onPipeConnectFailed(-1);
            }
            return;
        }
        onConnected();
    }

    @Override
    public boolean isMessageBased() {
        return false;
    }

    @Override
    public OutputStream getOutputStream() {
        try {
            return socket == null ? null : socket.getOutputStream();
        } catch (IOException e) {
            Logger.d(TAG, "Unable to get output stream");
            return null;
        }
    }

    @Override
    public InputStream getInputStream() {
        try {
            return socket == null ? null : socket.getInputStream();
        } catch (IOException e) {
            Logger.d(TAG, "Unable to get input stream");
            return null;
        }
    }

    @Override
    public void close() {
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            Logger.e(TAG, "close socket error.");
        }
    }

    @Override
    public void onConnected() {
        if (listener != null) {
            listener.onPipeConnected();
        }
    }

    /**
     * "address:port" of this end, or null before the socket is connected.
     */
    public String getLocalId() {
        Socket s = socket;
        return s == null ? null : s.getLocalAddress().getHostAddress() + ":" + s.getLocalPort();
    }

    public String getRemoteId() {
        Socket s = socket;
        return s == null ? null : s.getInetAddress().getHostAddress() + ":" + s.getPort();
    }

    /**
     * Address of this end of the link.
     */
    public String getLocalIp() {
        Socket s = socket;
        return s == null ? null : s.getLocalAddress().getHostAddress();
    }
}
