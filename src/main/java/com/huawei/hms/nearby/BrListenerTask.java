/*
 * Runs the accept loop for a Bluetooth RFCOMM server on a scheduler thread. It reads BrServer's
 * fields directly: the server socket, listen task, lock, mode, callback and listener. Each
 * accepted socket becomes a new NearbyConnection that is stored in server.connection and
 * initialized with a BR pipeline. The loop ends when the socket or task is cleared or cancelled,
 * when accept fails, or when accept returns null.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.io.IOException;

class BrListenerTask implements Runnable {
    final BrServer server;

    BrListenerTask(BrServer server) {
        this.server = server;
    }

    @Override
    public void run() {
        Logger.info("BrConnectionServerListener", "[NEARBY_DISC]BR Rfcomm Listen");
        // The exit condition is checked once per pass. Clearing serverSocket or cancelling
        // listenTask only takes effect after the current accept returns.
        while (true) {
            if (server.serverSocket == null
                    || server.listenTask == null
                    || server.listenTask.isCancelled()) {
                break;
            }

            BluetoothSocket socketTemp = null;
            try {
                synchronized (server.lock) {
                    // accept blocks while server.lock is held, so any other code that synchronizes
                    // on that lock waits until a client arrives or the socket fails.
                    socketTemp = server.serverSocket.accept();
                    // Cancellation is checked again because reset may run while accept is blocked.
                    // A socket accepted after cancellation is closed rather than turned into a
                    // connection.
                    if (server.listenTask == null || server.listenTask.isCancelled()) {
                        Logger.debug("BrConnectionServerListener",
                                "serverListener is stop, close accept socket");
                        server.closeSocket(socketTemp);
                        return;
                    }

                    // In P2P mode, while the current connection is in any state other than 5,
                    // further sockets are closed and the loop goes on to accept again.
                    if (InnerPolicy.P2P.equals(server.connectionMode)
                            && server.connection != null
                            && server.connection.getConnectionState() != 5) {
                        Logger.debug("BrConnectionServerListener",
                                "policy is P2P, close multi accept socket");
                        server.closeSocket(socketTemp);
                        continue;
                    }
                }
            } catch (IOException e) {
                Logger.error(
                        "BrConnectionServerListener",
                        "accept bluetooth server socket error," + e.getMessage());
                if (socketTemp != null) {
                    server.closeSocket(socketTemp);
                }
                return;
            }

            if (socketTemp == null) {
                return;
            }

            Logger.info("BrConnectionServerListener", "[NEARBY_CONN]accept a BR connection");
            // Each accepted socket replaces server.connection. The connection starts with no
            // endpoint id, runs on the main looper and takes the server's strategy value as its
            // result code.
            server.connection = new NearbyConnection(null, false, server.registry, Looper.getMainLooper());
            server.connection.setResultCode(server.strategy);
            server.connection.initialize(
                    server.callback,
                    server.listener,
                    new BrConnectionPipeline(socketTemp),
                    server.serviceName);
        }
        Logger.debug("BrConnectionServerListener", "br server listener thread closed...");
    }
}
