package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import com.huawei.hms.nearby.Logger;
import com.huawei.hms.nearby.WifiPipe;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens for the peer's stream data link and hands the connected pipe to the manager.
 */
class WifiDataServerListener {
    private static final String TAG = "WifiDataServerListener";

    private final WifiDataTransferManager manager;
    private ServerSocket serverSocket;

    WifiDataServerListener(WifiDataTransferManager manager) {
        this.manager = manager;
    }

    /**
     * Listens on the ip; returns the port, or 0 on failure. One peer is taken.
     */
    int start(String ip) {
        try {
            serverSocket = new ServerSocket();
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName(ip), 0));
        } catch (IOException e) {
            Logger.error(TAG, "listen failed: " + e.getMessage());
            return 0;
        }
        ServerSocket server = serverSocket;
        Thread acceptor = new Thread(() -> {
            try {
                Socket socket = server.accept();
                manager.startStreamServer(new WifiPipe(socket));
            } catch (IOException e) {
                Logger.debug(TAG, "listener stopped: " + e.getMessage());
            } finally {
                closeQuietly(server);
            }
        }, "nearby_stream_server");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    void stop() {
        if (serverSocket != null) {
            closeQuietly(serverSocket);
            serverSocket = null;
        }
    }

    private static void closeQuietly(ServerSocket server) {
        try {
            server.close();
        } catch (IOException e) {
            Logger.debug(TAG, "close: " + e.getMessage());
        }
    }
}
