/*
 * Negotiates and runs Wi-Fi data links with one peer for three payload kinds: byte messages, files
 * and streams. A sender calls sendData. On the first send of a kind, it sends a create-socket
 * request over the shared control channel and blocks on that kind's lock until the peer's response
 * has started a client or the wait times out. On the other end, CreateSocketTlvListener hands
 * requests to handleDataRequest on the scheduler, which starts a local server and replies with its
 * port; responses go to handleDataResponse, which connects the client. Negotiation status, session
 * ids and current payloads are shared between sender threads and listener callbacks, and the close
 * methods reset them so the next send negotiates again.
 */
package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.huawei.hms.nearby.StreamServerHandler;
import com.huawei.hms.nearby.StreamClientHandler;
import com.huawei.hms.nearby.ByteUtils;
import com.huawei.hms.nearby.ChannelManager;
import com.huawei.hms.nearby.framework.internal.ApplicationHolder;
import com.huawei.hms.nearby.Logger;
import com.huawei.hms.nearby.AddressMasker;
import com.huawei.hms.nearby.NearbyScheduler;
import com.huawei.hms.nearby.NearbyConfig;
import com.huawei.hms.nearby.NearbyConnection;
import com.huawei.hms.nearby.DataPayload;
import com.huawei.hms.nearby.FileStore;
import com.huawei.hms.nearby.ResultListener;
import com.huawei.hms.nearby.Channel;
import com.huawei.hms.nearby.Pipeline;
import com.huawei.hms.nearby.TlvListener;
import com.huawei.hms.nearby.nstackx.core.NstackxCoreTransfer;
import com.huawei.hms.nearby.WifiPipe;
import com.huawei.hms.nearby.CreateSocketTlv;
import com.huawei.hms.nearby.StreamDataTlv;
import com.huawei.hms.nearby.Tlv;
import com.huawei.hms.nearby.StatusCode;
import com.huawei.secure.android.common.util.SafeString;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class WifiDataTransferManager {
    private static final String TAG = "WifiDataTransferManager";

    /** Maximum number of dfile/dmsg events cache. */
    private static final int DMSG_MAX_CACHE_IDS = 1000;
    /**
     * Suffixes appended to the log line in chooseSocketPair that records which link was picked for
     * the endpoint.
     */
    private static final String USE_P2P = ", Use P2P";
    private static final String USE_WLAN = ", Use wlan";

    /**
     * Negotiation states. UNDEFINED means no link, REQUESTED means a request was sent and the
     * sender is waiting, DONE means a client is connected. A send only starts a request from
     * UNDEFINED, and the client close methods put the state back to UNDEFINED.
     */
    private static final int NEGO_FILE_STATUS_UNDEFINED = 0;
    private static final int NEGO_FILE_STATUS_REQUESTED = 1;
    private static final int NEGO_FILE_STATUS_DONE = 2;
    /**
     * The stream negotiation status reuses these byte constants.
     */
    private static final int NEGO_BYTES_STATUS_UNDEFINED = 0;
    private static final int NEGO_BYTES_STATUS_REQUESTED = 1;
    private static final int NEGO_BYTES_STATUS_DONE = 2;

    /* Data types carried in the create socket messages. */
    private static final byte DATA_TYPE_BYTES = 1;
    private static final byte DATA_TYPE_FILE = 2;
    private static final byte DATA_TYPE_STREAM = 3;

    /* Create socket message kinds. */
    private static final byte MSG_CREATE_SOCKET_REQUEST = 1;
    /**
     * A request carries only the data type and, for bytes, the local engine bitmap; a response
     * carries the responder's socket pairs with the server port filled in.
     */
    private static final byte MSG_CREATE_SOCKET_RESPONSE = 2;

    /* Link types of a socket pair. */
    private static final byte LINK_TYPE_WLAN = 1;
    /**
     * chooseSocketPair picks the P2P pair only while isP2pConnected is set, and falls back to the
     * WLAN pair otherwise.
     */
    private static final byte LINK_TYPE_P2P = 2;

    /* Session types registered in the session manager. */
    private static final int FILE_CHANNEL = 1;
    /**
     * Keys under which server and client session ids are added to DataSessionManager; the close
     * methods clear transfers and remove sessions under the same key.
     */
    private static final int MSG_CHANNEL = 2;

    private String mPeerIp;
    private int mPeerPort;
    /**
     * Only changed by increaseNegoCount and read by getNegoCount; nothing else in this class uses
     * it.
     */
    private int mNegoCount;
    private NearbyConnection mConnectionInfo;
    /**
     * Payload last handed to sendData for each kind. The send helpers read it under the kind's
     * lock once the link is up, and cancelData compares its id against the id to cancel.
     */
    private DataPayload currentBytesData;
    private DataPayload currentFileData;
    private DataPayload currentStreamData;
    /**
     * Peer address chosen from the peer's response; startFileClient and startByteClient read
     * these, so handleDataResponse must set them before calling either.
     */
    private String mPeerFileIp;
    private int mPeerFilePort;
    private String mPeerByteIp;
    private int mPeerBytePort;
    /**
     * Session ids from the native layer. A positive value means the session is open and zero means
     * none; every close method tests for a value above zero and resets the field to zero before
     * closing.
     */
    private int fileClientSId = 0;
    private int fileServerSId = 0;
    /**
     * Transfer id from the last dFileSendFiles call; cancelData passes a non-zero value to
     * dFileCancelTransfer.
     */
    private long mFileTransId = 0L;
    private int byteClientSId = 0;
    private int byteServerSId = 0;
    /**
     * Starts at 1 and is passed to both dMsgServer and dMsgClient. The server side overwrites it
     * with selectEngine's result, and the client side overwrites it with the engine the peer
     * returned in its response.
     */
    private byte engineBitmap = 1;
    private long mByteTransId = 0L;
    private Pipeline streamClientPipeline = null;
    Channel streamClientChannel = null;
    private StreamClientChannel streamClientHandler = null;
    private Pipeline streamServerPipeline = null;
    private Channel streamServerChannel = null;
    private StreamServerChannel streamServerHandler = null;
    /**
     * Set by setEngine and passed to the native message server and client; it only affects
     * sessions created after it is set.
     */
    private byte engineType = 0;
    /**
     * Monitors for the file and byte negotiations. sendFileData and sendByteData wait on them, and
     * startFileClient and startByteClient set the status and call notifyAll under the same
     * monitor. The send helpers also hold them while using the client id.
     */
    private final Object fileLock = new Object();
    private final Object byteLock = new Object();
    /**
     * Monitor that sendStreamData waits on while the stream negotiation is in REQUESTED; the wait
     * ends on a notify or at the timeout.
     */
    final Object streamLock = new Object();
    /**
     * Serialises closeStreamClient and closeStreamServer, so the teardown of a handler, channel
     * and pipeline is never interleaved with the other close.
     */
    private final Object streamCloseLock = new Object();
    private WifiDataServerListener mWifiDataServerListener = null;
    /**
     * Set only through setP2pConnected. It decides whether buildSocketPairs offers a P2P address
     * and whether chooseSocketPair may select one.
     */
    private boolean isP2pConnected = false;
    /**
     * Control channel that carries create-socket requests and responses; the constructor registers
     * the create-socket listener on it.
     */
    private Channel dataChannel;
    private int negoBytesStatus;
    private int negoFileStatus;
    /**
     * Package-visible stream negotiation status, which uses the NEGO_BYTES_STATUS values.
     */
    int mNegoStreamStatus;
    private ResultListener resultListener;
    private String serviceId;
    private String endpointId;
    private String shareKey;
    /**
     * Listener for create-socket messages on dataChannel; close removes it and sets the field to
     * null.
     */
    private CreateSocketTlvListener repeatedIdListener;
    /**
     * FIFO of recently seen data ids for checkRepeatedId, bounded at DMSG_MAX_CACHE_IDS entries.
     */
    private LinkedBlockingQueue<Long> repeatedIdQueue;
    private WifiManager mWifiManager;
    /**
     * Assigned only in the constructor, and only when the Wi-Fi system service resolves to a
     * WifiManager.
     */
    private NstackxCoreTransfer coreNS;

    /**
     * Puts every negotiation status at undefined, creates the bounded id queue and registers the
     * create-socket listener. The peer's requests are still dropped by that listener until
     * setConnectionInfo is called. The native transfer instance and GetWifiInfo are set up only
     * when the Wi-Fi system service is a WifiManager.
     */
    public WifiDataTransferManager(Channel channel, ResultListener resultListener, String shareKey,
        String serviceId, String endpointId) {
        dataChannel = channel;
        negoBytesStatus = NEGO_BYTES_STATUS_UNDEFINED;
        negoFileStatus = NEGO_FILE_STATUS_UNDEFINED;
        mNegoStreamStatus = 0;
        this.resultListener = resultListener;
        this.serviceId = serviceId;
        this.endpointId = endpointId;
        this.shareKey = shareKey;
        repeatedIdListener = new CreateSocketTlvListener();
        repeatedIdQueue = new LinkedBlockingQueue<>(DMSG_MAX_CACHE_IDS);
        dataChannel.addTlvListener(repeatedIdListener);
        Context context = ApplicationHolder.getContext();
        if (context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) instanceof WifiManager) {
            mWifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            coreNS = NstackxCoreTransfer.getInstance(NstackxTransferCallback.getInstance());
            GetWifiInfo.getInstance().init(mWifiManager);
            Logger.debug(TAG, "WifiState:" + mWifiManager.getWifiState());
        }
    }

    /**
     * Scans bits 0 to 7 from low to high. Each bit set in both bitmaps overwrites the result, so
     * the highest common bit wins, and 1 is returned when the maps share no bit. Example: client 6
     * (0110) and server 3 (0011) share only 0010, giving 2; client 5 and server 2 share nothing,
     * giving 1. For bit 7 the mask is (byte) 128, which is -128, and the masked value is cast to
     * byte too, so the comparison still matches.
     */
    private byte selectEngine(byte clientEngineBitmap, byte serverEngineBitmap) {
        byte engine = 1;
        for (int i = 0; i < 8; i++) {
            byte temp = (byte) (1 << i);
            if ((byte) (clientEngineBitmap & serverEngineBitmap & temp) == temp) {
                engine = temp;
            }
        }
        Logger.debug(TAG, "selectByteEngine " + engine);
        Logger.debug(TAG,
            "clientEngineBitmap " + clientEngineBitmap + "serverEngineBitmap" + serverEngineBitmap);
        return engine;
    }

    /**
     * start byte server to receive data
     *
     * @param myIp my listening ip
     * @param shareKey share key used in encrypt the data
     * @param shareKeyLen share key len
     * @return listening port of server
     */
    private int startByteServer(String myIp, String shareKey, int shareKeyLen) {
        // Zero means failure. The caller handleDataRequest treats a returned 0 as a failed start
        // and sends no reply.
        int myPort = 0;
        // A server left from an earlier negotiation is closed before the new one replaces it.
        closeByteServer();
        // Port 0 asks the native layer to choose a listening port, which is read back from the new
        // session below.
        byteServerSId = coreNS.dMsgServer(myIp, 0, shareKey.getBytes(StandardCharsets.UTF_8), shareKeyLen,
            engineType, engineBitmap);
        if (byteServerSId > 0) {
            // Keeps only the low 16 bits of the native value, so a port of up to 65535 comes out
            // non-negative; for example, -1 becomes 65535.
            myPort = 0xffff & coreNS.dMsgGetServerPort(byteServerSId);
            if (myPort == 0) {
                // A session without a usable port is closed here, so byteServerSId returns to zero
                // and no half-open server is kept.
                closeByteServer();
                return myPort;
            }
            // add new sid into map
            Logger.debug(TAG, "add server SID to byte map");
            // Maps the server id to this manager under MSG_CHANNEL; closeByteServer clears its
            // transfers and removes the mapping.
            DataSessionManager.getInstance().addSession(MSG_CHANNEL, byteServerSId, this);
            Logger.info(TAG, "[NEARBY_TRANS]ByteServerSId=" + AddressMasker.maskTransferId(byteServerSId));
        }
        return myPort;
    }

    /**
     * choose one pair from all pairs
     *
     * @param pairs socket pairs
     * @return the socket pair used
     */
    private CreateSocketTlv.SocketPair chooseSocketPair(List<CreateSocketTlv.SocketPair> pairs) {
        // If the list holds several pairs of one link type, the last one wins. A P2P pair is
        // returned only while isP2pConnected is set. Null is returned for an empty list or when
        // only a P2P pair exists without a P2P connection, and callers then give up.
        CreateSocketTlv.SocketPair p2pPair = null;
        CreateSocketTlv.SocketPair wlanPair = null;
        for (CreateSocketTlv.SocketPair pair : pairs) {
            if (pair.getLinkType() == LINK_TYPE_WLAN) {
                Logger.info(TAG, "Got wlan ");
                wlanPair = pair;
            }
            if (pair.getLinkType() == LINK_TYPE_P2P) {
                Logger.info(TAG, "Got P2P ");
                p2pPair = pair;
            }
        }
        if (p2pPair != null && isP2pConnected) {
            Logger.info(TAG, "connect " + endpointId + USE_P2P);
            return p2pPair;
        }
        if (wlanPair != null) {
            Logger.info(TAG, "connect " + endpointId + USE_WLAN);
            return wlanPair;
        }
        Logger.error(TAG, "connect " + endpointId + ", error");
        return null;
    }

    /**
     * reply socket to peer so that peer can connect to me
     *
     * @param type Data type request by the peer
     * @param pairs create by me, return those pairs back to the peer
     * @param port my listening port number
     * @return result of reply
     */
    private boolean replyDataServerPort(byte type, List<CreateSocketTlv.SocketPair> pairs, int port) {
        // With no local address there is nothing to reply with, so no response is sent and false
        // is returned.
        if (pairs.isEmpty()) {
            return false;
        }
        // All pairs, not only the one the server is bound to, carry the same port; the peer makes
        // its own choice with chooseSocketPair.
        for (CreateSocketTlv.SocketPair pair : pairs) {
            pair.setPort(port);
        }
        Logger.info(TAG, "[NEARBY_TRANS]return port of Data Server(" + dataTypeName(type) + ") to peer");
        // Only byte responses carry an engine value, namely the one selectEngine stored before the
        // server started; the client side reads it with getSelectedEngine. Other types send 0.
        byte eb = 0;
        if (type == DATA_TYPE_BYTES) {
            eb = engineBitmap;
        }
        CreateSocketTlv response = new CreateSocketTlv(MSG_CREATE_SOCKET_RESPONSE, type, pairs, eb);
        return dataChannel.sendTlv(response, null);
    }

    /*
        ip    port    sharekey
        create a new dataserver to recv data
        add into data channel manger to receive event
     */
    private boolean handleDataRequest(CreateSocketTlv request) {
        // Runs on NearbyScheduler for each request that arrives after setConnectionInfo. Returns
        // false without replying when the share key is null, no local pair can be chosen, the type
        // is unknown or the server start returns 0. On success, the server's port is sent back to
        // the peer through replyDataServerPort.
        byte type = request.getDataType();
        Logger.debug(TAG, "start to dataResponse, type=" + dataTypeName(type));
        if (shareKey == null) {
            Logger.error(TAG, "something error, mShareKey is null");
            return false;
        }
        List<CreateSocketTlv.SocketPair> pairs = buildSocketPairs();
        CreateSocketTlv.SocketPair pair = chooseSocketPair(pairs);
        if (pair == null) {
            Logger.error(TAG, "socket pair is null");
            return false;
        }
        // Only the first 16 characters of the share key are used, as in startByteClient and
        // startFileClient, so client and server derive the same key from the same shareKey.
        String shareKey16 = SafeString.substring(shareKey, 0, 16);
        int shareKeyLen = shareKey16.length();
        String ip = pair.getIp();
        int startResult;
        String typeName;
        if (type == DATA_TYPE_FILE) {
            startResult = startFileServer(ip, shareKey16, shareKeyLen);
            typeName = "File";
        } else if (type == DATA_TYPE_BYTES) {
            // The engine must be chosen before startByteServer, because that start and the later
            // reply both read engineBitmap.
            engineBitmap = selectEngine(request.getEngineBitmap(), coreNS.dMsgGetEngineBitmap());
            startResult = startByteServer(ip, shareKey16, shareKeyLen);
            typeName = "Bytes";
        } else if (type == DATA_TYPE_STREAM) {
            // A new WifiDataServerListener is created for each stream request, and its start
            // result is treated as the port. On 0, closeStreamServer stops it and clears the
            // field; that call also closes any stream server channel and pipeline still open.
            mWifiDataServerListener = new WifiDataServerListener(this);
            startResult = mWifiDataServerListener.start(ip);
            if (startResult == 0) {
                closeStreamServer();
            }
            typeName = "Stream";
        } else {
            return false;
        }
        // A 0 from any of the three starts counts as failure, so the peer gets no response and its
        // sender fails when its wait times out.
        if (startResult == 0) {
            Logger.error(TAG, "[NEARBY_TRANS]create Data Server(" + typeName + ") failed");
            Logger.debug(TAG, "port is error, value is " + startResult);
            return false;
        }
        Logger.info(TAG, "[NEARBY_TRANS]create Data Server(" + typeName + ") success");
        return replyDataServerPort(type, pairs, startResult);
    }

    /**
     * check file path, create if not exist
     *
     * @param filePath path to check
     * @return result of check and create
     */
    private boolean ensureDirectory(String filePath) {
        // Returns true only when the path ends up as a directory. An existing regular file with
        // that name is deleted and replaced by a directory; false is returned if either the delete
        // or mkdirs fails.
        File file = new File(filePath);
        if (file.exists()) {
            Logger.debug(TAG, "file storage path exist, dirPath: " + filePath);
            if (!file.isDirectory()) {
                Logger.debug(TAG, "If found a file with the same name, delete it first");
                if (!file.delete()) {
                    Logger.debug(TAG, "delete file fail, the filePath is: " + filePath);
                    return false;
                }
                Logger.debug(TAG, "create folder. the file dirPath is: " + filePath);
                if (!file.mkdirs()) {
                    Logger.debug(TAG, "create folder fail, the filePath is: " + filePath);
                    return false;
                }
            }
        } else {
            Logger.debug(TAG, "If storage path does not exist, create it. The file dirPath is: " + filePath);
            if (!file.mkdirs()) {
                Logger.debug(TAG, "folder does not exist and create it fail, the filePath is: " + filePath);
                return false;
            }
        }
        Logger.debug(TAG, "folder is ready");
        return true;
    }

    /**
     * Start the file server that receives files from the peer.
     *
     * @param ip          my listening ip
     * @param shareKey    shareKey
     * @param shareKeyLen shareKeyLen
     * @return If the file port opened successfully, the port number is returned; otherwise,
     * zero is returned.
     */
    private int startFileServer(String ip, String shareKey, int shareKeyLen) {
        // check the storage path, create it if not exist
        if (!ensureDirectory(FileStore.getStorageDir().getPath() + "/")) {
            return 0;
        }
        // 0 stays the result unless a server session is opened and reports a port.
        int myPort = 0;
        // A server left from an earlier negotiation is closed before the new one replaces it.
        closeFileServer();
        // Unlike the byte server, no engine is passed. The storage path must be set on the new
        // session before it is used; if that fails, the session is closed and 0 is returned.
        fileServerSId = coreNS.dFileServer(ip, 0, shareKey.getBytes(StandardCharsets.UTF_8), shareKeyLen);
        if (fileServerSId > 0) {
            if (coreNS.dFileSetStoragePath(fileServerSId, FileStore.getStorageDir().getPath() + "/") < 0) {
                closeFileServer();
                return 0;
            }
            // Masks the port to 16 bits, as in startByteServer.
            myPort = coreNS.dFileGetServerPort(fileServerSId) & 0xffff;
            Logger.debug(TAG, "dfile listen port is " + myPort);
            if (myPort == 0) {
                closeFileServer();
                return myPort;
            }

            // add new sid into map
            Logger.debug(TAG, "add server SID to file map");
            // Maps the server id to this manager under FILE_CHANNEL; closeFileServer clears its
            // transfers and removes the mapping.
            DataSessionManager.getInstance().addSession(FILE_CHANNEL, fileServerSId, this);
            Logger.info(TAG, "[NEARBY_TRANS]FileServerSId=" + AddressMasker.maskTransferId(fileServerSId));
        }
        return myPort;
    }

    /**
     * Both the stream client and server pipelines get a DataPipelineListener bound to this
     * manager.
     */
    private void addPipelineListener(Pipeline pipeline) {
        pipeline.setListener(new DataPipelineListener(this));
    }

    /**
     * Connect to the data server whose address the peer returned.
     *
     * @param dataResponse remote server info
     */
    private void handleDataResponse(CreateSocketTlv dataResponse) {
        // Runs inline on the control channel's callback. It stores the chosen peer address for the
        // response's type and connects a client. If no pair can be chosen, nothing is stored and
        // no lock is notified, so the waiting sender fails at its timeout.
        Logger.info(TAG,
            "[NEARBY_TRANS]received peer's port of Data Server(" + dataTypeName(dataResponse.getDataType()) + ")");
        List<CreateSocketTlv.SocketPair> pairs = dataResponse.getSocketPairs();
        Logger.debug(TAG, "connect " + endpointId + ", pairNum=" + pairs.size()
            + ", mP2pConnected=" + isP2pConnected);
        CreateSocketTlv.SocketPair pair = chooseSocketPair(pairs);
        if (pair == null) {
            return;
        }
        String ip = pair.getIp();
        int port = pair.getPort();
        if (dataResponse.getDataType() == DATA_TYPE_FILE) {
            mPeerFileIp = ip;
            mPeerFilePort = port;
            startFileClient();
        } else if (dataResponse.getDataType() == DATA_TYPE_BYTES) {
            mPeerByteIp = ip;
            mPeerBytePort = port;
            // The engine the peer selected is adopted before startByteClient passes engineBitmap
            // to dMsgClient.
            engineBitmap = dataResponse.getSelectedEngine();
            startByteClient();
        } else if (dataResponse.getDataType() == DATA_TYPE_STREAM) {
            mPeerIp = ip;
            mPeerPort = port;
            Logger.debug(TAG, "DATA_REQUEST_STREAM");
            // Builds a WifiPipe to the peer, a channel with half the configured buffer size, the
            // share key and a StreamClientChannel. This branch leaves mNegoStreamStatus unchanged
            // and notifies no lock.
            streamClientPipeline = new WifiPipe(mPeerIp, mPeerPort, true);
            streamClientChannel = new Channel(streamClientPipeline, true, 1, NearbyConfig.getBufferSize() / 2, false);
            streamClientChannel.setShareKey(shareKey);
            streamClientHandler = new StreamClientChannel(streamClientChannel, resultListener);
            addPipelineListener(streamClientPipeline);
        }
    }

    /**
     * request data server of peer end
     *
     * @param type bytes, file or stream
     * @return bool
     */
    private boolean requestDataServer(byte type) {
        // Returns the send result of the control channel. On false, the callers close their client
        // and return -1 without waiting. Only a byte request advertises the local engine bitmap;
        // other types send 0.
        Logger.info(TAG, "[NEARBY_TRANS]notify peer start Data Server(" + dataTypeName(type) + ")");
        Logger.debug(TAG, "start to dataRequest.");
        byte supportedEngines = type == DATA_TYPE_BYTES ? coreNS.dMsgGetEngineBitmap() : (byte) 0;
        CreateSocketTlv request = new CreateSocketTlv(MSG_CREATE_SOCKET_REQUEST, type, supportedEngines);
        Logger.debug(TAG, "start to send.");
        return dataChannel.sendTlv(request, null);
    }

    /**
     * From UNDEFINED, this moves to REQUESTED, sends the request and waits on byteLock. When the
     * status is already DONE, the existing client is reused without a new request. A call that
     * finds REQUESTED because another negotiation is running skips the wait and fails at the DONE
     * check. Returns sendByteBytes' result or -1.
     */
    private int sendByteData(DataPayload dataPayload) {
        // Stored before negotiation so sendByteBytes can pick it up once the client is connected.
        currentBytesData = dataPayload;
        if (negoBytesStatus == NEGO_BYTES_STATUS_UNDEFINED) {
            // Set before the request goes out, so the wait check below sees REQUESTED and
            // isByteNegotiating reports true for the whole negotiation.
            negoBytesStatus = NEGO_BYTES_STATUS_REQUESTED;
            boolean ret = requestDataServer(DATA_TYPE_BYTES);
            synchronized (byteLock) {
                try {
                    if (ret) {
                        // startByteClient sets the status and calls notifyAll under byteLock. A
                        // response handled before this point has already moved the status on
                        // from REQUESTED, so there is nothing to wait for.
                        if (negoBytesStatus == NEGO_BYTES_STATUS_REQUESTED) {
                            byteLock.wait(NearbyConfig.getWaitTimeout());
                        }
                    } else {
                        closeByteClient();
                        Logger.error(TAG, "Take send byte task fail ret is false");
                        return -1;
                    }
                } catch (InterruptedException | IllegalArgumentException | IllegalMonitorStateException e) {
                    Logger.error(TAG, "Take send task fail " + e.getMessage());
                }
            }
        }
        // Covers a timed-out wait (still REQUESTED) and a failed client start (UNDEFINED).
        // closeByteClient puts the status back to UNDEFINED, so the next send starts a fresh
        // request.
        if (negoBytesStatus != NEGO_BYTES_STATUS_DONE) {
            closeByteClient();
            Logger.error(TAG, "Take send byte task fail mNegoBytesStatus is " + negoBytesStatus);
            return -1;
        }
        return sendByteBytes();
    }

    /**
     * Same flow as sendByteData with fileLock and the file status, except that an interrupted wait
     * returns -1 at once.
     */
    private int sendFileData(DataPayload dataPayload) {
        currentFileData = dataPayload;
        if (negoFileStatus == NEGO_FILE_STATUS_UNDEFINED) {
            negoFileStatus = NEGO_FILE_STATUS_REQUESTED;
            boolean ret = requestDataServer(DATA_TYPE_FILE);
            synchronized (fileLock) {
                try {
                    if (ret) {
                        if (negoFileStatus == NEGO_FILE_STATUS_REQUESTED) {
                            fileLock.wait(NearbyConfig.getWaitTimeout());
                        }
                    } else {
                        closeFileClient();
                        Logger.error(TAG, "Take send file task fail ret is false");
                        return -1;
                    }
                } catch (InterruptedException | IllegalArgumentException | IllegalMonitorStateException e) {
                    Logger.error(TAG, "Take send task fail InterruptedException " + e.getMessage());
                    return -1;
                }
            }
        }
        // Example: the peer never answers, so the status is still REQUESTED after the timeout; the
        // client is closed, the status returns to UNDEFINED and -1 is returned.
        if (negoFileStatus != NEGO_FILE_STATUS_DONE) {
            closeFileClient();
            Logger.error(TAG, "Take send task fail mNegoFileStatus is " + negoFileStatus);
            return -1;
        }
        return sendFileFiles();
    }

    /**
     * Log label for a create-socket message kind; any other value gives an empty string.
     */
    private String msgTypeName(byte msg) {
        String msgName;
        switch (msg) {
            case MSG_CREATE_SOCKET_REQUEST:
                msgName = "REQUEST";
                break;
            case MSG_CREATE_SOCKET_RESPONSE:
                msgName = "RESPONSE";
                break;
            default:
                msgName = "";
                break;
        }
        return msgName;
    }

    /**
     * Same negotiation as the other kinds, on streamLock and mNegoStreamStatus. Once DONE, the
     * payload goes to the current stream client handler; 0 is returned even when that handler is
     * null and nothing is sent.
     */
    private int sendStreamData(DataPayload dataPayload) {
        currentStreamData = dataPayload;
        if (mNegoStreamStatus == NEGO_BYTES_STATUS_UNDEFINED) {
            mNegoStreamStatus = NEGO_BYTES_STATUS_REQUESTED;
            boolean ret = requestDataServer(DATA_TYPE_STREAM);
            synchronized (streamLock) {
                try {
                    if (ret) {
                        // The wait ends when streamLock is notified or the timeout passes, and is
                        // skipped when the stream link already answered. The status check below
                        // decides the result.
                        if (mNegoStreamStatus == NEGO_BYTES_STATUS_REQUESTED) {
                            streamLock.wait(NearbyConfig.getWaitTimeout());
                        }
                    } else {
                        closeStreamClient();
                        Logger.error(TAG, "Take send stream task fail ret is false");
                        return -1;
                    }
                } catch (InterruptedException | IllegalArgumentException | IllegalMonitorStateException e) {
                    Logger.error(TAG, "Take send task fail " + e.getMessage());
                    return -1;
                }
            }
        }
        // Still REQUESTED after the wait means the stream link was not marked done in time, so the
        // client side is torn down.
        if (mNegoStreamStatus != NEGO_BYTES_STATUS_DONE) {
            closeStreamClient();
            Logger.error(TAG, "Take send stream task fail mNegoStreamStatus is " + mNegoStreamStatus);
            return -1;
        }
        // The handler is read once into a local because closeStreamClient can run on another
        // thread.
        StreamClientChannel handler = streamClientHandler;
        if (handler != null) {
            handler.sendStreamData(dataPayload);
        }
        return 0;
    }

    /**
     * Log label for a data type; any other value gives an empty string.
     */
    private String dataTypeName(byte type) {
        String typeName;
        switch (type) {
            case DATA_TYPE_BYTES:
                typeName = "Bytes";
                break;
            case DATA_TYPE_FILE:
                typeName = "File";
                break;
            case DATA_TYPE_STREAM:
                typeName = "Stream";
                break;
            default:
                typeName = "";
                break;
        }
        return typeName;
    }

    /**
     * Lists the P2P address first, when a P2P link is up and its address is known, then the WLAN
     * address. Ports are 0 placeholders that replyDataServerPort fills in. The list is empty when
     * neither address is available.
     */
    private List<CreateSocketTlv.SocketPair> buildSocketPairs() {
        List<CreateSocketTlv.SocketPair> pairs = new ArrayList<>();
        if (isP2pConnected) {
            String p2pIp = ChannelManager.getInstance().getP2pIp();
            if (p2pIp != null) {
                pairs.add(new CreateSocketTlv.SocketPair(LINK_TYPE_P2P, p2pIp, 0));
            } else {
                Logger.error(TAG, "p2p is connected but ip is null");
            }
        } else {
            Logger.info(TAG, "p2p is not connected");
        }
        String wlanIp = getHotspotIp();
        if (wlanIp != null) {
            pairs.add(new CreateSocketTlv.SocketPair(LINK_TYPE_WLAN, wlanIp, 0));
        } else {
            Logger.info(TAG, "null wlan ip");
        }
        return pairs;
    }

    /**
     * Returns the first IPv4 address of the first interface whose name starts with "wlan", in the
     * order the platform enumerates interfaces. Null is returned when there is no match or
     * enumeration throws SocketException.
     */
    private String getHotspotIp() {
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                if (networkInterface.getName().length() >= 4
                    && SafeString.substring(networkInterface.getName(), 0, 4).equals("wlan")) {
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress address = inetAddresses.nextElement();
                        if (address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Logger.error(TAG, "Exception happened in getHotspotIp");
        }
        return null;
    }

    /*
        ip    port    sharekey
        connect the bytes client to the peer's data server
     */
    private void startByteClient() {
        // Uses the first 16 characters of the share key, or a null key of length 0 when there is
        // none.
        String key = shareKey;
        byte[] byteKey;
        int byteKeyLen;
        if (key != null) {
            String keyString = SafeString.substring(key, 0, 16);
            byteKeyLen = keyString.length();
            byteKey = keyString.getBytes(StandardCharsets.UTF_8);
        } else {
            byteKey = null;
            byteKeyLen = 0;
        }
        // The status change and notifyAll happen under byteLock, the same monitor sendByteData
        // holds while checking the status and waiting, so the waiter either sees the new status or
        // is woken by this call.
        synchronized (byteLock) {
            // The message client takes the port before the address, unlike dFileClient.
            byteClientSId = coreNS.dMsgClient(mPeerBytePort, mPeerByteIp, byteKey, byteKeyLen, engineType,
                engineBitmap);
            if (byteClientSId > 0) {
                negoBytesStatus = NEGO_BYTES_STATUS_DONE;
                Logger.debug(TAG, "add client SID to byte map");
                DataSessionManager.getInstance().addSession(MSG_CHANNEL, byteClientSId, this);
            } else {
                // On failure the waiter sees a status other than DONE and returns -1, and the next
                // send starts a new request.
                negoBytesStatus = NEGO_BYTES_STATUS_UNDEFINED;
            }
            Logger.info(TAG, "[NEARBY_TRANS]create Data Client(Bytes) "
                + (byteClientSId > 0 ? "success" : "failed")
                + ", ByteClientSId=" + AddressMasker.maskTransferId(byteClientSId));
            byteLock.notifyAll();
        }
    }

    /**
     * start file connect to file dataserver
     */
    private void startFileClient() {
        // Same key handling and lock protocol as startByteClient, with fileLock and the file
        // status.
        String key = shareKey;
        int fileKeyLen;
        byte[] fileKey;
        if (key != null) {
            String keyString = SafeString.substring(key, 0, 16);
            fileKeyLen = keyString.length();
            fileKey = keyString.getBytes(StandardCharsets.UTF_8);
        } else {
            fileKey = null;
            fileKeyLen = 0;
        }
        synchronized (fileLock) {
            // A positive id marks the file negotiation DONE and registers the session; otherwise
            // the status falls back to UNDEFINED for the waiter.
            fileClientSId = coreNS.dFileClient(mPeerFileIp, mPeerFilePort, fileKey, fileKeyLen);
            if (fileClientSId > 0) {
                negoFileStatus = NEGO_FILE_STATUS_DONE;
                Logger.debug(TAG, "add client SID to file map");
                DataSessionManager.getInstance().addSession(FILE_CHANNEL, fileClientSId, this);
            } else {
                negoFileStatus = NEGO_FILE_STATUS_UNDEFINED;
            }
            Logger.info(TAG, "[NEARBY_TRANS]create Data Client(File) "
                + (fileClientSId > 0 ? "success" : "failed")
                + ", FileClientSId=" + AddressMasker.maskTransferId(fileClientSId));
            fileLock.notifyAll();
        }
    }

    /**
     * Runs under byteLock so the client id cannot be replaced by startByteClient halfway through a
     * send. The sent message is the payload id from longToBytes followed by the payload bytes.
     * Returns 0 on success, -1 after closing the client, or one of two codes for specific native
     * results.
     */
    private int sendByteBytes() {
        synchronized (byteLock) {
            if (byteClientSId > 0 && currentBytesData != null) {
                Logger.info(TAG, "[NEARBY_TRANS]begin to send Data(Bytes)");
                // data id followed by the payload bytes
                byte[] retData = ByteUtils.concat(ByteUtils.longToBytes(currentBytesData.getId()),
                    currentBytesData.getBytes());
                long ret = coreNS.dMsgSendData(byteClientSId, retData, retData.length, 1);
                mByteTransId = ret;
                // A negative result is an error code rather than a transfer id. The two codes
                // checked first return status values and leave the client open; any other negative
                // value closes the client.
                if (ret < 0L) {
                    if (ret == -7L) {
                        Logger.error(TAG, "Take send byte task EAGAIN mFileTransId is " + mByteTransId);
                        return StatusCode.STATUS_API_OCCUPIED;
                    }
                    if (ret == -3L) {
                        Logger.error(TAG, "Take send byte task INPROGRESS mFileTransId is " + mByteTransId);
                        return 8003;
                    }
                    closeByteClient();
                    Logger.error(TAG, "Take send byte task fail mFileTransId is " + mByteTransId);
                    return -1;
                }
                // Records the client id and transfer id against the payload id, which
                // cancelTransfer and clearTransfers use later.
                DataSessionManager.getInstance().addTransfer(MSG_CHANNEL, true, byteClientSId, mByteTransId,
                    currentBytesData.getId());
                Logger.debug(TAG, "mByteTransId is " + mByteTransId);
                return 0;
            }
            // Reached when there is no open client or no current payload, for example after a
            // concurrent close reset byteClientSId to 0.
            closeByteClient();
            Logger.error(TAG, "Take send byte task fail mByteClientSId, mCurrentBytesData is " + currentBytesData);
            return -1;
        }
    }

    /**
     * Under fileLock, sends one file as one-element arrays: the file's path, the payload id as
     * decimal text and the descriptor from its ParcelFileDescriptor. A negative transfer id closes
     * the client and returns -1; otherwise the transfer is recorded and 0 is returned.
     */
    private int sendFileFiles() {
        synchronized (fileLock) {
            // set file info to dfile high layer interface
            if (fileClientSId > 0 && currentFileData != null) {
                Logger.info(TAG, "[NEARBY_TRANS]begin to send Data(File)");
                String[] fileList = {currentFileData.getFile().asJavaFile().getPath()};
                String[] sendSize = {Long.toString(currentFileData.getId())};
                int[] fdList = {currentFileData.getFile().asParcelFileDescriptor().getFd()};
                Logger.debug(TAG,
                    "mCurrentFileData FD = " + currentFileData.getFile().asParcelFileDescriptor().getFd());
                mFileTransId = coreNS.dFileSendFiles(fileClientSId, fileList, sendSize, fdList, null);
                if (mFileTransId < 0L) {
                    closeFileClient();
                    Logger.error(TAG, "Take send file task fail mFileTransId is " + mFileTransId);
                    return -1;
                }
                DataSessionManager.getInstance().addTransfer(FILE_CHANNEL, true, fileClientSId, mFileTransId,
                    currentFileData.getId());
                return 0;
            }
            closeFileClient();
            Logger.error(TAG, "Take send file task fail mFileClientSId, mCurrentFileData is " + currentFileData);
            return -1;
        }
    }

    /**
     * Cancel a transfer task.
     */
    public int cancelData(long dataId) {
        int cancelDataState;
        StreamServerChannel serverHandler = streamServerHandler;
        if (serverHandler != null && serverHandler.cancel(dataId) == 0) {
            cancelDataState = 0;
        } else {
            cancelDataState = -1;
        }
        StreamClientChannel clientHandler = streamClientHandler;
        if (clientHandler != null && clientHandler.cancel(dataId) == 0) {
            cancelDataState = 0;
        }
        DataPayload fileData = currentFileData;
        if (fileData != null && dataId == fileData.getId()) {
            synchronized (fileLock) {
                // A recorded transfer id is cancelled natively after narrowing to int. With no
                // transfer started yet, dropping currentFileData is all there is to cancel.
                long transId = mFileTransId;
                if (transId != 0L) {
                    cancelDataState = coreNS.dFileCancelTransfer(fileClientSId, (int) transId);
                } else {
                    currentFileData = null;
                }
            }
            return cancelDataState;
        }
        DataPayload streamData = currentStreamData;
        if (streamData != null && dataId == streamData.getId()) {
            synchronized (streamLock) {
                currentStreamData = null;
            }
            return cancelDataState;
        }
        if (DataSessionManager.getInstance().cancelTransfer(dataId)) {
            // cancel other transfer task
            return 0;
        }
        Logger.debug(TAG, "not found.");
        return cancelDataState;
    }

    /**
     * Runs on the caller's thread and can block for up to the configured wait timeout on the first
     * send of a kind. Unknown payload types return -1.
     */
    public int sendData(DataPayload dataPayload) {
        String linkType = isP2pConnected ? "P2P" : "WLan";
        Logger.info(TAG, "[NEARBY_TRANS][SEND_DATA]AdvancedDataTransferManager sendData()"
            + ", dataId=" + dataPayload.getId()
            + ", dataType=" + dataPayload.getType()
            + ", linkType=" + linkType);
        int result = -1;
        switch (dataPayload.getType()) {
            case DataPayload.TYPE_FILE:
                result = sendFileData(dataPayload);
                break;
            case DataPayload.TYPE_BYTES:
                result = sendByteData(dataPayload);
                break;
            case DataPayload.TYPE_STREAM:
                result = sendStreamData(dataPayload);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * release channel, data client and server
     */
    public void close() {
        // The create-socket listener is removed first, so a request or response that arrives later
        // does not reach this manager during teardown. Then all six client and server links are
        // closed.
        Logger.debug(TAG, "call close.");
        dataChannel.removeTlvListener(repeatedIdListener);
        repeatedIdListener = null;
        closeFileClient();
        closeFileServer();
        closeByteClient();
        closeByteServer();
        closeStreamServer();
        closeStreamClient();
    }

    /**
     * Only affects message servers and clients created after this call.
     */
    public void setEngine(byte engineType) {
        this.engineType = engineType;
    }

    /**
     * Matches the client id before the server id. An id of 0 while no client is open matches the
     * zeroed client field, and the call only resets the byte status.
     */
    public void closeByteSession(int byteSessionId) {
        if (byteSessionId == byteClientSId) {
            closeByteClient();
        } else if (byteSessionId == byteServerSId) {
            closeByteServer();
        } else {
            Logger.error(TAG, "closeByteSession error.");
        }
    }

    /**
     * Until this is set, the create-socket listener drops every request from the peer.
     */
    public void setConnectionInfo(NearbyConnection connectionInfo) {
        mConnectionInfo = connectionInfo;
    }

    /**
     * Uses the given pipeline as the stream server side. A null pipeline is ignored. The handler
     * is created, which registers its listener on the channel, before receiving starts, so the
     * first stream TLV has a listener.
     */
    public void startStreamServer(Pipeline streamNearbyLink) {
        if (streamNearbyLink == null) {
            return;
        }
        streamServerPipeline = streamNearbyLink;
        streamServerChannel = new Channel(streamServerPipeline, false, 1, NearbyConfig.getBufferSize() / 2, false);
        streamServerChannel.setShareKey(shareKey);
        streamServerHandler = new StreamServerChannel(streamServerChannel, resultListener);
        streamServerChannel.startReceiving();
        streamServerChannel.startSending();
        addPipelineListener(streamServerPipeline);
    }

    /**
     * Affects only the pairs built and chosen after this call.
     */
    public void setP2pConnected(boolean p2pConnected) {
        isP2pConnected = p2pConnected;
        Logger.debug(TAG, "connect serviceId=" + serviceId + ", endpointId="
            + endpointId + ", mP2pConnected=" + isP2pConnected);
    }

    /**
     * The id is copied and the field zeroed before the native close, so concurrent senders see no
     * client. The byte status is reset even when no client was open, so the next send starts a new
     * negotiation.
     */
    public void closeByteClient() {
        Logger.info(TAG, "[NEARBY_TRANS]close Data Client(Bytes), ByteClientSId="
            + AddressMasker.maskTransferId(byteClientSId));
        int sid = byteClientSId;
        if (sid > 0) {
            byteClientSId = 0;
            Logger.debug(TAG, "close mByteClientSId.");
            coreNS.dMsgClose(sid);
            DataSessionManager.getInstance().clearTransfers(MSG_CHANNEL, true, sid);
            DataSessionManager.getInstance().removeSession(MSG_CHANNEL, sid);
        }
        negoBytesStatus = NEGO_BYTES_STATUS_UNDEFINED;
    }

    /**
     * Same matching as closeByteSession, against the file client and server ids.
     */
    public void closeFileSession(int fileSessionId) {
        if (fileSessionId == fileClientSId) {
            closeFileClient();
        } else if (fileSessionId == fileServerSId) {
            closeFileServer();
        } else {
            Logger.error(TAG, "closeFileSession error.");
        }
    }

    /**
     * Returns true for an id already in the queue. Otherwise the id is recorded, after evicting
     * the oldest entry when the queue holds DMSG_MAX_CACHE_IDS ids, and false is returned.
     * Example: after 1000 distinct ids, the 1001st evicts the first, so that first id is reported
     * as new again.
     */
    public boolean checkRepeatedId(long dataId) {
        if (repeatedIdQueue.contains(dataId)) {
            return true;
        }
        if (repeatedIdQueue.size() >= DMSG_MAX_CACHE_IDS) {
            repeatedIdQueue.poll();
        }
        if (!repeatedIdQueue.offer(dataId)) {
            Logger.debug(TAG, "push dataId failed:" + dataId);
        }
        Logger.debug(TAG, "BytesRepeatedIdQueue size: " + repeatedIdQueue.size());
        return false;
    }

    /**
     * Unlike closeByteClient, this leaves the negotiation status alone, because the server side
     * has none.
     */
    public void closeByteServer() {
        Logger.info(TAG, "[NEARBY_TRANS]close Data Server(Bytes), ByteServerSId="
            + AddressMasker.maskTransferId(byteServerSId));
        int sid = byteServerSId;
        if (sid > 0) {
            byteServerSId = 0;
            Logger.debug(TAG, "close mByteServerSId.");
            coreNS.dMsgClose(sid);
            DataSessionManager.getInstance().clearTransfers(MSG_CHANNEL, false, sid);
            DataSessionManager.getInstance().removeSession(MSG_CHANNEL, sid);
        }
    }

    /**
     * Zeroes the id before the native close and resets the file status, so the next file send
     * negotiates again.
     */
    public void closeFileClient() {
        Logger.info(TAG, "[NEARBY_TRANS]close Data Client(File), FileClientSId="
            + AddressMasker.maskTransferId(fileClientSId));
        int sid = fileClientSId;
        if (sid > 0) {
            fileClientSId = 0;

            // close DataFile Client And cancel task
            Logger.debug(TAG, "close mFileClientSId.");
            coreNS.dFileClose(sid);
            DataSessionManager.getInstance().clearTransfers(FILE_CHANNEL, true, sid);
            DataSessionManager.getInstance().removeSession(FILE_CHANNEL, sid);
        }
        negoFileStatus = NEGO_FILE_STATUS_UNDEFINED;
    }

    /**
     * Mirrors closeByteServer for the file server session.
     */
    public void closeFileServer() {
        Logger.info(TAG, "[NEARBY_TRANS]close Data Server(File), FileServerSId="
            + AddressMasker.maskTransferId(fileServerSId));
        int sid = fileServerSId;
        if (sid > 0) {
            fileServerSId = 0;
            Logger.debug(TAG, "close mFileServerSId.");
            coreNS.dFileClose(sid);
            DataSessionManager.getInstance().clearTransfers(FILE_CHANNEL, false, sid);
            DataSessionManager.getInstance().removeSession(FILE_CHANNEL, sid);
        }
    }

    /**
     * Closes the handler first, which removes its TLV listener, then the channel, then the
     * pipeline, and nulls each one. The stream status goes back to undefined.
     */
    public void closeStreamClient() {
        Logger.info(TAG, "[NEARBY_TRANS]close Data Client(Stream)");
        synchronized (streamCloseLock) {
            StreamClientChannel handler = streamClientHandler;
            if (handler != null) {
                handler.close();
            }
            if (streamClientChannel != null) {
                Logger.debug(TAG, "close mIoClientStreamChannel.");
                streamClientChannel.close();
                streamClientChannel = null;
            }
            if (streamClientPipeline != null) {
                Logger.debug(TAG, "close mIoClientStreamChannelPipeline.");
                streamClientPipeline.close();
                streamClientPipeline = null;
            }
            mNegoStreamStatus = NEGO_BYTES_STATUS_UNDEFINED;
        }
    }

    /**
     * Same order as closeStreamClient, and it also stops and clears the stream server listener
     * created by handleDataRequest.
     */
    public void closeStreamServer() {
        Logger.info(TAG, "[NEARBY_TRANS]close Data Server(Stream)");
        synchronized (streamCloseLock) {
            StreamServerChannel handler = streamServerHandler;
            if (handler != null) {
                handler.close();
            }
            if (streamServerChannel != null) {
                Logger.debug(TAG, "close mIoServerStreamChannel.");
                streamServerChannel.close();
                streamServerChannel = null;
            }
            if (streamServerPipeline != null) {
                Logger.debug(TAG, "close mIoServerStreamChannelPipeline.");
                streamServerPipeline.close();
                streamServerPipeline = null;
            }
            if (mWifiDataServerListener != null) {
                Logger.debug(TAG, "stop mWifiDataServerListener.");
                mWifiDataServerListener.stop();
                mWifiDataServerListener = null;
            }
        }
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public int getNegoCount() {
        return mNegoCount;
    }

    public void increaseNegoCount() {
        mNegoCount++;
    }

    /**
     * True only between the byte request being sent and startByteClient recording its result.
     */
    public boolean isByteNegotiating() {
        return negoBytesStatus == NEGO_BYTES_STATUS_REQUESTED;
    }

    /**
     * Connects a stream server channel to a StreamServerHandler; its TLV listener passes received
     * stream data to the handler.
     */
    private static class StreamServerChannel {
        private Channel channel;
        private ResultListener resultListener;
        private StreamServerTlvListener mTlvListener;
        private StreamServerHandler mStreamHandler;

        StreamServerChannel(Channel channel, ResultListener resultListener) {
            this.channel = channel;
            this.resultListener = resultListener;
            mTlvListener = new StreamServerTlvListener();
            this.channel.addTlvListener(mTlvListener);
            mStreamHandler = new StreamServerHandler(this.channel, this.resultListener);
        }

        /**
         * Returns 0 only when the handler returns 0, and -1 for any other value.
         */
        public int cancel(long dataId) {
            if (mStreamHandler.cancel(dataId) == 0) {
                return 0;
            }
            return -1;
        }

        public void close() {
            channel.removeTlvListener(mTlvListener);
            mStreamHandler.release();
        }

        private class StreamServerTlvListener implements TlvListener {
            @Override
            public void onTlvReceived(Tlv tlv) {
                // Non-stream TLVs are ignored. Only TLVs whose type is 3 are passed to the handler
                // and released; others return without release.
                if (!(tlv instanceof StreamDataTlv)) {
                    return;
                }
                StreamDataTlv streamData = (StreamDataTlv) tlv;
                byte type = streamData.getTlvType();
                byte[] dataId = streamData.getDataId();
                byte dataType = streamData.getDataType();
                byte[] data = streamData.getValue();
                long dataIdLong = ByteUtils.bytesToLong(dataId);
                if (dataType != 3) {
                    Logger.debug("StreamServer",
                        "StreamServer onTlvReceived, dataIdLong=" + dataIdLong + ", valueLen=" + data.length);
                }
                if (type != 3) {
                    return;
                }
                mStreamHandler.onDataReceived(dataIdLong, data, dataType);
                streamData.release();
            }

            @Override
            public byte getType() {
                return 1;
            }
        }
    }

    /**
     * Connects a stream client channel to a StreamClientHandler, which sends payloads over the
     * channel and is told of received TLVs by id and data type only.
     */
    private static class StreamClientChannel {
        private Channel channel;
        private ResultListener resultListener;
        private StreamClientTlvListener mTlvListener;
        private StreamClientHandler mClientHandler;

        StreamClientChannel(Channel channel, ResultListener resultListener) {
            this.channel = channel;
            this.resultListener = resultListener;
            mTlvListener = new StreamClientTlvListener();
            this.channel.addTlvListener(mTlvListener);
            mClientHandler = new StreamClientHandler();
        }

        public int cancel(long dataId) {
            if (mClientHandler.cancel(dataId) == 0) {
                return 0;
            }
            return -1;
        }

        public void close() {
            channel.removeTlvListener(mTlvListener);
            mClientHandler.release();
        }

        /**
         * Payloads that are not of the stream type are ignored, apart from the log line.
         */
        public void sendStreamData(DataPayload dataPayload) {
            Logger.info("StreamClient", "[NEARBY_TRANS]begin to send Data(Stream)");
            if (dataPayload.getType() == DataPayload.TYPE_STREAM) {
                mClientHandler.send(channel, resultListener, dataPayload);
            }
        }

        private class StreamClientTlvListener implements TlvListener {
            @Override
            public void onTlvReceived(Tlv tlv) {
                // Same filtering as the server listener, but only the data id and data type reach
                // the handler; the value is used only for the log line.
                if (!(tlv instanceof StreamDataTlv)) {
                    return;
                }
                StreamDataTlv streamData = (StreamDataTlv) tlv;
                byte type = streamData.getTlvType();
                byte[] dataId = streamData.getDataId();
                byte dataType = streamData.getDataType();
                byte[] data = streamData.getValue();
                long dataIdLong = ByteUtils.bytesToLong(dataId);
                Logger.debug("StreamClient",
                    "StreamClient onTlvReceived, dataIdLong=" + dataIdLong + ", valueLen=" + data.length);
                if (type != 3) {
                    return;
                }
                mClientHandler.onDataReceived(dataIdLong, dataType);
                streamData.release();
            }

            @Override
            public byte getType() {
                return 1;
            }
        }
    }

    /**
     * Registered on dataChannel in the constructor. It dispatches create-socket requests and
     * responses by message kind and ignores every other TLV and any other message kind.
     */
    private class CreateSocketTlvListener implements TlvListener {
        @Override
        public void onTlvReceived(Tlv tlv) {
            if (!(tlv instanceof CreateSocketTlv)) {
                return;
            }
            CreateSocketTlv dataRequest = (CreateSocketTlv) tlv;
            byte msg = dataRequest.getMessageType();
            byte type = dataRequest.getDataType();
            Logger.debug(TAG, "CreateSocketTlvListener onTlvReceived, msg=" + msgTypeName(msg)
                + ", type=" + dataTypeName(type));
            // Requests are only acted on after setConnectionInfo has been called; before that they
            // are dropped. handleDataRequest runs on NearbyScheduler, not inside this callback.
            // Responses are handled inline.
            if (msg == MSG_CREATE_SOCKET_REQUEST) {
                if (mConnectionInfo == null) {
                    Logger.error(TAG, "mConnectionInfo is null");
                    return;
                }
                NearbyScheduler.getInstance().execute(() -> handleDataRequest(dataRequest));
            } else if (msg == MSG_CREATE_SOCKET_RESPONSE) {
                handleDataResponse(dataRequest);
            }
        }

        @Override
        public byte getType() {
            return 5;
        }
    }
}
