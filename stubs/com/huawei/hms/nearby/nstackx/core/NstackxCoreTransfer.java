package com.huawei.hms.nearby.nstackx.core;

import com.huawei.hms.nearby.Logger;
import com.huawei.hms.nearby.nstackx.service.transfer.wifi.NstackxTransferCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native transfer core ("nstackx" dMsg/dFile). Moves messages and files over
 * plain Java TCP sockets and reports to the project's NstackxTransferCallback. Each server
 * session takes one peer. Keys and engine numbers are accepted and not used (no encryption).
 * Received files are written to the storage path under the sender's user data as file name.
 */
public class NstackxCoreTransfer {
    private static final String TAG = "NstackxCoreTransfer";

    /* Frame kinds. */
    private static final byte MSG_DATA = 1;
    private static final byte MSG_ACK = 2;
    private static final byte FILE_START = 3;
    private static final byte FILE_CHUNK = 4;
    private static final byte FILE_END = 5;
    private static final byte FILE_CANCEL = 6;
    private static final byte FILE_ACK = 7;

    /* Transfer results, as the transfer updates count them. */
    private static final int SUCCESS = 1;
    private static final int FAILURE = 2;
    private static final int CANCELLED = 4;

    private static final int CHUNK_SIZE = 64 * 1024;

    private static volatile NstackxCoreTransfer instance;

    private final NstackxTransferCallback callback;
    private final AtomicInteger nextSid = new AtomicInteger(1);
    private final AtomicLong nextTransId = new AtomicLong(1);
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();

    private NstackxCoreTransfer(NstackxTransferCallback callback) {
        this.callback = callback;
    }

    public static NstackxCoreTransfer getInstance(NstackxTransferCallback callback) {
        if (instance == null) {
            synchronized (NstackxCoreTransfer.class) {
                if (instance == null) {
                    instance = new NstackxCoreTransfer(callback);
                }
            }
        }
        return instance;
    }

    public int dMsgServer(String ip, int port, byte[] key, int keyLen, byte engineType, byte engineBitmap) {
        return startServer(false, ip, port);
    }

    public int dMsgGetServerPort(int sid) {
        return serverPort(sid);
    }

    /**
     * Only the plain TCP engine (bit 0) is offered.
     */
    public byte dMsgGetEngineBitmap() {
        return 1;
    }

    public int dMsgClient(int port, String ip, byte[] key, int keyLen, byte engineType, byte engineBitmap) {
        return startClient(false, ip, port);
    }

    /**
     * Writes the message and returns its transfer id; the peer's receipt is reported later.
     */
    public long dMsgSendData(int sid, byte[] data, int len, int flag) {
        Session session = sessions.get(sid);
        if (session == null || session.out == null) {
            return -1L;
        }
        long transId = nextTransId.getAndIncrement();
        try {
            synchronized (session.out) {
                session.out.writeByte(MSG_DATA);
                session.out.writeLong(transId);
                session.out.writeInt(len);
                session.out.write(data, 0, len);
                session.out.flush();
            }
        } catch (IOException e) {
            Logger.error(TAG, "send message failed: " + e.getMessage());
            return -1L;
        }
        return transId;
    }

    public int dMsgClose(int sid) {
        return close(sid);
    }

    public int dFileServer(String ip, int port, byte[] key, int keyLen) {
        return startServer(true, ip, port);
    }

    public int dFileSetStoragePath(int sid, String path) {
        Session session = sessions.get(sid);
        if (session == null || !new File(path).isDirectory()) {
            return -1;
        }
        session.storagePath = path;
        return 0;
    }

    public int dFileGetServerPort(int sid) {
        return serverPort(sid);
    }

    public int dFileClient(String ip, int port, byte[] key, int keyLen) {
        return startClient(true, ip, port);
    }

    /**
     * Queues the files (read from the path, or from the descriptor when there is no path) and
     * returns one transfer id for them; progress and result are reported as they come.
     */
    public long dFileSendFiles(int sid, String[] paths, String[] userData, int[] fds, String[] remotePaths) {
        Session session = sessions.get(sid);
        if (session == null || session.out == null || paths == null || userData == null) {
            return -1L;
        }
        long transId = nextTransId.getAndIncrement();
        session.sender.execute(() -> {
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i] != null ? paths[i] : "/proc/self/fd/" + fds[i];
                sendFile(session, transId, new File(path), userData[i]);
            }
        });
        return transId;
    }

    /**
     * On the sending side the rest of the file is not sent; on the receiving side the peer is
     * told to stop. Either way both ends report the transfer as cancelled.
     */
    public int dFileCancelTransfer(int sid, int transId) {
        Session session = sessions.get(sid);
        if (session == null) {
            return -1;
        }
        if (session.cancelled.putIfAbsent((long) transId, Boolean.TRUE) != null) {
            return 0;
        }
        if (session.server) {
            Incoming incoming = session.incoming.remove((long) transId);
            if (incoming != null) {
                incoming.discard();
                callback.onFileReceiveFinished(sid, transId, CANCELLED, incoming.size);
            }
            writeFileAck(session, transId, CANCELLED);
        }
        return 0;
    }

    public int dFileClose(int sid) {
        return close(sid);
    }

    private int startServer(boolean file, String ip, int port) {
        try {
            ServerSocket serverSocket = new ServerSocket();
            serverSocket.bind(new InetSocketAddress(InetAddress.getByName(ip), port));
            Session session = new Session(nextSid.getAndIncrement(), file, true);
            session.serverSocket = serverSocket;
            sessions.put(session.sid, session);
            new Thread(() -> {
                try {
                    Socket socket = serverSocket.accept();
                    serverSocket.close();
                    session.attach(socket);
                    readLoop(session);
                } catch (IOException e) {
                    Logger.debug(TAG, "server " + session.sid + " stopped: " + e.getMessage());
                }
            }, "nstackx-server-" + session.sid).start();
            return session.sid;
        } catch (IOException e) {
            Logger.error(TAG, "start server failed: " + e.getMessage());
            return -1;
        }
    }

    private int startClient(boolean file, String ip, int port) {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(InetAddress.getByName(ip), port), 5000);
            Session session = new Session(nextSid.getAndIncrement(), file, false);
            session.attach(socket);
            sessions.put(session.sid, session);
            new Thread(() -> readLoop(session), "nstackx-client-" + session.sid).start();
            return session.sid;
        } catch (IOException e) {
            Logger.error(TAG, "connect failed: " + e.getMessage());
            return -1;
        }
    }

    private int serverPort(int sid) {
        Session session = sessions.get(sid);
        return session == null || session.serverSocket == null ? 0 : session.serverSocket.getLocalPort();
    }

    private int close(int sid) {
        Session session = sessions.remove(sid);
        if (session != null) {
            session.close();
        }
        return 0;
    }

    private void sendFile(Session session, long transId, File file, String userData) {
        long size = file.length();
        long sent = 0L;
        try (InputStream in = new FileInputStream(file)) {
            synchronized (session.out) {
                session.out.writeByte(FILE_START);
                session.out.writeLong(transId);
                session.out.writeUTF(userData);
                session.out.writeLong(size);
            }
            byte[] buffer = new byte[CHUNK_SIZE];
            int count;
            while ((count = in.read(buffer)) > 0) {
                if (session.cancelled.containsKey(transId)) {
                    break;
                }
                synchronized (session.out) {
                    session.out.writeByte(FILE_CHUNK);
                    session.out.writeLong(transId);
                    session.out.writeInt(count);
                    session.out.write(buffer, 0, count);
                }
                sent += count;
                callback.onFileSendProgress(session.sid, transId, sent, size);
            }
            boolean cancelled = session.cancelled.containsKey(transId);
            if (!cancelled) {
                session.sizes.put(transId, size);
            }
            synchronized (session.out) {
                session.out.writeByte(cancelled ? FILE_CANCEL : FILE_END);
                session.out.writeLong(transId);
                session.out.flush();
            }
            if (cancelled && session.cancelled.get(transId)) {
                callback.onFileSendFinished(session.sid, transId, CANCELLED, size);
            }
        } catch (IOException e) {
            Logger.error(TAG, "send file failed: " + e.getMessage());
            callback.onFileSendFinished(session.sid, transId, FAILURE, size);
        }
    }

    private void readLoop(Session session) {
        try {
            while (true) {
                byte kind = session.in.readByte();
                long transId = session.in.readLong();
                switch (kind) {
                    case MSG_DATA:
                        byte[] data = new byte[session.in.readInt()];
                        session.in.readFully(data);
                        callback.onMsgReceived(session.sid, data);
                        synchronized (session.out) {
                            session.out.writeByte(MSG_ACK);
                            session.out.writeLong(transId);
                            session.out.flush();
                        }
                        break;
                    case MSG_ACK:
                        callback.onMsgSent(session.sid, transId, SUCCESS);
                        break;
                    case FILE_START:
                        receiveStart(session, transId);
                        break;
                    case FILE_CHUNK:
                        receiveChunk(session, transId);
                        break;
                    case FILE_END:
                    case FILE_CANCEL:
                        receiveEnd(session, transId, kind == FILE_END ? SUCCESS : CANCELLED);
                        break;
                    case FILE_ACK:
                        int status = session.in.readInt();
                        Long size = session.sizes.remove(transId);
                        // A cancel from the peer stops the sender; one cancelled here was reported
                        // already.
                        if (status != CANCELLED || session.cancelled.putIfAbsent(transId, Boolean.FALSE) == null) {
                            callback.onFileSendFinished(session.sid, transId, status, size == null ? 0L : size);
                        }
                        break;
                    default:
                        throw new IOException("unknown frame " + kind);
                }
            }
        } catch (IOException e) {
            Logger.debug(TAG, "session " + session.sid + " ended: " + e.getMessage());
        }
        for (Incoming incoming : session.incoming.values()) {
            incoming.discard();
            callback.onFileReceiveFinished(session.sid, incoming.transId, FAILURE, incoming.size);
        }
        session.incoming.clear();
        // A session the peer ended (not closed here) is reported, so its owner can close it.
        if (sessions.remove(session.sid) != null) {
            session.close();
            callback.onSessionClosed(session.sid, session.file);
        }
    }

    private void receiveStart(Session session, long transId) throws IOException {
        String userData = session.in.readUTF();
        long size = session.in.readLong();
        File file = new File(session.storagePath, userData);
        Incoming incoming = new Incoming(transId, file, size);
        session.incoming.put(transId, incoming);
        callback.onFileReceiveStarted(session.sid, transId, userData, file.getPath());
    }

    private void receiveChunk(Session session, long transId) throws IOException {
        byte[] data = new byte[session.in.readInt()];
        session.in.readFully(data);
        Incoming incoming = session.incoming.get(transId);
        // Chunks of a transfer cancelled here are read and dropped.
        if (incoming == null) {
            return;
        }
        incoming.out.write(data);
        // The bytes reported are in the file: the app acts on a file once its progress is complete.
        incoming.out.flush();
        incoming.received += data.length;
        callback.onFileReceiveProgress(session.sid, transId, incoming.received, incoming.size);
    }

    private void receiveEnd(Session session, long transId, int status) throws IOException {
        Incoming incoming = session.incoming.remove(transId);
        if (incoming == null) {
            return;
        }
        if (status == SUCCESS) {
            incoming.out.close();
        } else {
            incoming.discard();
        }
        callback.onFileReceiveFinished(session.sid, transId, status, incoming.size);
        if (status == SUCCESS) {
            writeFileAck(session, transId, SUCCESS);
        }
    }

    private void writeFileAck(Session session, long transId, int status) {
        if (session.out == null) {
            return;
        }
        try {
            synchronized (session.out) {
                session.out.writeByte(FILE_ACK);
                session.out.writeLong(transId);
                session.out.writeInt(status);
                session.out.flush();
            }
        } catch (IOException e) {
            Logger.error(TAG, "file ack failed: " + e.getMessage());
        }
    }

    private static class Session {
        final int sid;
        final boolean file;
        final boolean server;
        final Map<Long, Boolean> cancelled = new ConcurrentHashMap<>();
        final Map<Long, Incoming> incoming = new ConcurrentHashMap<>();
        final Map<Long, Long> sizes = new ConcurrentHashMap<>();
        final ExecutorService sender = Executors.newSingleThreadExecutor();
        volatile String storagePath = ".";
        ServerSocket serverSocket;
        Socket socket;
        DataInputStream in;
        volatile DataOutputStream out;

        Session(int sid, boolean file, boolean server) {
            this.sid = sid;
            this.file = file;
            this.server = server;
        }

        void attach(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        void close() {
            sender.shutdownNow();
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Logger.debug(TAG, "close: " + e.getMessage());
            }
        }
    }

    private static class Incoming {
        final long transId;
        final File file;
        final long size;
        final OutputStream out;
        long received;

        Incoming(long transId, File file, long size) throws IOException {
            this.transId = transId;
            this.file = file;
            this.size = size;
            this.out = new BufferedOutputStream(new FileOutputStream(file));
        }

        void discard() {
            try {
                out.close();
            } catch (IOException e) {
                Logger.debug(TAG, "discard: " + e.getMessage());
            }
            if (!file.delete()) {
                Logger.debug(TAG, "delete failed: " + file.getName());
            }
        }
    }
}
