/*
 * Drives one Nearby connection to a single endpoint through a message-driven state machine:
 * pipeline connecting, pipeline ready, SSL handshake, connection creation, connection ready and
 * disconnected. A scanner starts with requestConnection, which resolves the channel policy and
 * builds the pipeline; its states then begin in pipeline connecting. A broadcaster starts with
 * initialize and begins in pipeline ready. Package methods such as notifyConnectResult and
 * handlePolicyResult post numbered messages, and the current state turns them into transitions.
 * One lock guards the teardown and the connected flag for the public calls and the disconnected
 * state.
 */
package com.huawei.hms.nearby;

import android.os.Looper;
import android.os.Message;
import com.huawei.hms.nearby.nstackx.service.transfer.wifi.WifiDataTransferManager;

public class NearbyConnection extends StateMachine {
    String authToken;
    final private static String TAG = "NearbyConnectionInfo";
    private boolean released;
    String deviceName;
    DataTransferEngine dataEngine;
    String authCode;
    /**
     * Stays null for a scanner until requestConnection fills it; a broadcaster gets an all-empty
     * instance from the constructor.
     */
    private ConnectionParams connectionParams = null;
    private ConnectionChannel transferChannel = null;
    SslHandshaker sslSession = null;
    Channel pipeSession = null;
    private ConnectionLifecycleCallback appCallback = null;
    ConnectionListener connectionListener;
    ConnectionAcceptor connectAcceptor = null;
    private ConnectionStrategy pipelineFactory = ConnectionStrategy.getInstance();
    private PolicyConfig channelConfig = null;
    /**
     * Defaults to NONE; within this class only requestConnection assigns it, through
     * resolveChannelPolicy.
     */
    InnerChannelPolicy channelPolicy = InnerChannelPolicy.NONE;
    private PipeEventCallback sessionListener = new WifiConnectionCallback(this);
    private WifiDataTransferManager wifiTransfer = null;
    private final ResultListener transferListener = new TransferListener(this);
    private SslEventCallback sslListener = new HandshakeListener(this);
    Pipeline pipeline;
    int resultCode;
    String endpointId;
    int authCodeLength = 8;
    /**
     * Set true on entering ConnectionReady and false in Disconnected; accept, reject and
     * startDataTransfer refuse to act while it is true.
     */
    private boolean connected = false;
    /**
     * Guards connected, released and the teardown in disconnectFromEndpoint. Java monitors are
     * reentrant, so the disconnected state can call disconnectFromEndpoint while already holding
     * it.
     */
    private Object lock = new Object();
    /**
     * Holds 5 while disconnected or not yet started, 6 once the pipeline is ready and 0 after
     * notifyConnectEstablished.
     */
    int connectionState = 5;
    private HeartbeatMonitor heartbeatMonitor = null;
    private ChannelManager connectionManager;
    /**
     * Set by the first notifyConnectEstablished, so the establish callback and the success request
     * result go out once.
     */
    private boolean established = false;
    private boolean suppressCallbacks = false;
    /**
     * Set when message 7 reaches CreateConnection, so a later message 9 there does not send a
     * second error result.
     */
    private boolean errorReported = false;
    boolean scanner;

    private DisconnectedState disconnectedState;
    private PipelineConnectingState connectingState;
    private PipelineReadyState pipelineReadyState;
    private PipelineHandshakeState handshakeState;
    private CreateConnectionState createConnectionState;
    private ConnectionReadyState connectionReadyState;
    EndpointManager endpointRegistry;

    /**
     * Returns NONE when there is no config, no configured policy, or an endpoint transport type
     * below 5; otherwise returns the configured policy. Example: config WIFI with transport type 3
     * yields NONE. endpointInfo must be non-null whenever a policy is configured.
     */
    private InnerChannelPolicy resolveChannelPolicy(PolicyConfig policyConfig, EndpointInfo endpointInfo) {
        InnerChannelPolicy channelPolicy = InnerChannelPolicy.NONE;
        if (policyConfig == null) {
            return channelPolicy;
        }
        if (policyConfig.getPolicy() == null) {
            return channelPolicy;
        }
        channelPolicy = policyConfig.getPolicy();
        Logger.d(TAG, "[NEARBY_CONN]scanner, config channel policy: " + channelPolicy.toString());
        if (endpointInfo.getTransportType() < 5) {
            return InnerChannelPolicy.NONE;
        }
        return channelPolicy;
    }

    private void initStates() {
        disconnectedState = new DisconnectedState();
        connectingState = new PipelineConnectingState();
        pipelineReadyState = new PipelineReadyState();
        handshakeState = new PipelineHandshakeState();
        createConnectionState = new CreateConnectionState();
        connectionReadyState = new ConnectionReadyState();

        addState(disconnectedState);
        addState(connectingState);
        addState(pipelineReadyState);
        addState(handshakeState);
        addState(createConnectionState);
        addState(connectionReadyState);

        // A scanner attaches the pipeline listener when it enters PipelineConnecting. A
        // broadcaster already did that in initialize and goes straight to PipelineReady, so
        // pipeline must be set before this runs.
        setInitialState(scanner ? connectingState : pipelineReadyState);
        start();
    }

    private class DisconnectedState extends BaseHandler {
        @Override
        public void onStart() {
            Logger.d(TAG, "[NEARBY_CONN]enter Disconnected, mEndpointId is " + endpointId);
            boolean shouldReportDisconnect = false;
            synchronized (lock) {
                // disconnectFromEndpoint sets released, so a repeated entry skips the teardown and
                // the app disconnect callback.
                if (released) {
                    connectionState = 5;
                    return;
                }
                disconnectFromEndpoint();
                // Only a connection that reached ConnectionReady reports onDisconnected, and only
                // when callbacks are not suppressed. The decision is captured inside the lock, and
                // both callbacks run after the lock is released.
                if (connected && !suppressCallbacks) {
                    shouldReportDisconnect = true;
                }
                connected = false;
                connectionState = 5;
            }
            connectionListener.onConnectionDisconnect(endpointId, authToken, suppressCallbacks);
            if (shouldReportDisconnect) {
                Logger.d(TAG, "[NEARBY_CONN]callback to APP -> onDisconnected. EndpointId=" + endpointId);
                appCallback.onDisconnected(endpointId);
            }
        }

        @Override
        public boolean handleMessage(Message message) {
            // Message 1 moves to pipeline connecting and 2 to pipeline ready; any other message
            // returns false.
            switch(message.what) {
            case 1:
                transitionTo(connectingState);
                break;
            case 2:
                transitionTo(pipelineReadyState);
                break;
            default:
                return false;
            }
            return true;
        }
    }

    private class PipelineConnectingState extends BaseHandler {
        @Override
        public void onStart() {
            Logger.d(TAG, "[CREATE_CONN]enter PipelineConnecting");
            startPipeline();
        }

        @Override
        public boolean handleMessage(Message message) {
            switch(message.what) {
            case 3:
            case 9:
                transitionTo(disconnectedState);
                return true;
            case 4:
                transitionTo(pipelineReadyState);
                return true;
            }
            return false;
        }
    }

    private class PipelineReadyState extends BaseHandler {
        @Override
        public void onStart() {
            Logger.d(TAG, "[CREATE_CONN]enter PipelineReady");
            connectionState = 6;
            // Builds the per-connection objects in dependency order: the channel wraps the
            // pipeline, and the connection channel and the SSL handshaker both use that channel.
            pipeSession = new Channel(pipeline, scanner);
            transferChannel = new ConnectionChannel(scanner, pipeSession, transferListener, endpointRegistry);
            // Passes connectionParams to the new connection channel; for a broadcaster these are
            // the empty defaults from the constructor.
            transferChannel.request(connectionParams);
            sslSession = new SslHandshaker(scanner, pipeSession, sslListener);
            // If the handshaker cannot start, result 1 goes to the transfer listener and the state
            // stays put, with no heartbeat monitor and no message 10.
            if (!sslSession.start()) {
                transferListener.onResult(1);
                return;
            }
            heartbeatMonitor = new HeartbeatMonitor(pipeSession, transferListener);
            // Queues message 10, which this state's handler turns into the move to
            // PipelineHandshake.
            sendMessage(10);
            pipeSession.open();
            pipeSession.startListening();
        }

        @Override
        public boolean handleMessage(Message message) {
            switch(message.what) {
            case 10:
                transitionTo(handshakeState);
                return true;
            }
            return false;
        }
    }

    private class PipelineHandshakeState extends BaseHandler {
        @Override
        public void onStart() {
            Logger.d(TAG, "[CREATE_CONN]enter PipelineHandshake");
            sslSession.start(endpointRegistry.getServiceId());
        }

        @Override
        public boolean handleMessage(Message message) {
            switch(message.what) {
            case 5:
            case 9:
                Logger.i(TAG, "process MSG_SSL_HANDSHAKE_FAILED.");
                transitionTo(disconnectedState);
                return true;
            case 6:
                transitionTo(createConnectionState);
                return true;
            }
            return false;
        }
    }

    private class CreateConnectionState extends BaseHandler {
        @Override
        public void onStart() {
            Logger.d(TAG, "[CREATE_CONN]enter CreateConnection");
            // disconnectFromEndpoint nulls transferChannel, so arriving here after teardown
            // reports STATUS_API_DISORDER and makes no transition.
            if (transferChannel == null) {
                notifyRequestResult(StatusCode.STATUS_API_DISORDER);
                return;
            }
            transferChannel.request(endpointId);
        }

        @Override
        public boolean handleMessage(Message message) {
            switch(message.what) {
            case 7:
                errorReported = true;
                // arg1 carries the result passed to notifyConnectResult. The value 7 keeps the
                // machine in CreateConnection; any other value drops to Disconnected. Example:
                // result 3 gives arg1 3 and a disconnect.
                if (message.arg1 != 7) {
                    transitionTo(disconnectedState);
                }
                return true;
            case 8:
                transitionTo(connectionReadyState);
                return true;
            case 9:
                // Reports an internal error only if message 7 has not already reported a rejection
                // and an endpoint id is known.
                if (!errorReported && !suppressCallbacks && endpointId != null) {
                    Logger.d(TAG, "[NEARBY_CONN]callback to APP -> onConnectResult(ERROR). EndpointId=" + endpointId);
                    ConnectResultInfo result = new ConnectResultInfo(resultCode, StatusCode.STATUS_INTERNAL_ERROR);
                    appCallback.onResult(endpointId, StatusCode.STATUS_INTERNAL_ERROR, channelPolicy, result);
                }
                transitionTo(disconnectedState);
                return true;
            }
            return false;
        }
    }

    private class ConnectionReadyState extends BaseHandler {
        @Override
        public void onStart() {
            Logger.d(TAG, "[CREATE_CONN]enter ConnectionReady");
            connected = true;
            // startWifiTransfer creates the manager only for policies other than NONE and
            // BLUETOOTH, so this covers the remaining cases.
            if (wifiTransfer == null) {
                wifiTransfer = new WifiDataTransferManager(pipeSession, transferListener, deviceName, authToken, endpointId);
                wifiTransfer.setConnectionInfo(NearbyConnection.this);
            }
            // A scanner looks its peer up among connected endpoints and a broadcaster among
            // connect requests; sendData and notifyConnectEstablished use the same split.
            EndpointInfo endpointInfo = scanner ? endpointRegistry.getConnectedEndpoint(endpointId)
                    : endpointRegistry.getConnectRequestEndpoint(endpointId);
            // Without an endpoint, dataEngine is never built, so later sendData and
            // cancelDataTransfer calls return STATUS_API_DISORDER.
            if (endpointInfo == null) {
                Logger.w(TAG, "endpoint is lost, endpointId: " + endpointId);
                return;
            }
            byte transportType = endpointInfo.getTransportType();
            wifiTransfer.setEngine(transportType);
            dataEngine = new DataTransferEngine(transferListener, heartbeatMonitor, wifiTransfer, pipeSession);
            Logger.i(TAG, "start to call back onConnectionResult.");
            if (!suppressCallbacks) {
                Logger.d(TAG, "[NEARBY_CONN]callback to APP -> onConnectResult(SUCCESS). EndpointId=" + endpointId);
                ConnectResultInfo result = new ConnectResultInfo(resultCode, 0);
                appCallback.onResult(endpointId, 0, channelPolicy, result);
            }
            // Runs after the success callback; handleChannelPolicy then sets the P2P state
            // according to the policy.
            handleChannelPolicy(channelPolicy, endpointInfo);
        }

        @Override
        public boolean handleMessage(Message message) {
            switch(message.what) {
            case 9:
                transitionTo(disconnectedState);
                return true;
            }
            return false;
        }

        @Override
        public void onStop() {
            Logger.i(TAG, "exit ConnectionReady");
        }
    }

    public NearbyConnection(String endpointId,
        boolean isScanner, EndpointManager endpointRegistry, Looper messageLoop) {
        super(TAG, messageLoop);
        this.endpointRegistry = endpointRegistry;
        scanner = isScanner;
        // Only a scanner keeps the endpoint id from this constructor; a broadcaster's endpointId
        // field stays null here and it gets empty params instead.
        if (isScanner) {
            this.endpointId = endpointId;
        } else {
            connectionParams = new ConnectionParams();
        }
        connectionManager = ChannelManager.getInstance();
        // Registers the registry's service id with the shared channel manager each time a
        // connection is constructed.
        connectionManager.register(endpointRegistry.getServiceId());
        Logger.d(TAG, "[CREATE_CONN]role: " + (isScanner ? "Scanner" : "Broadcaster")
            + ", endpointId: " + endpointId);
    }

    public NearbyConnection(String endpointId,
        EndpointManager endpointRegistry, Looper messageLoop, ConnectionListener connectionListener) {
        // Always builds a scanner.
        this(endpointId, true, endpointRegistry, messageLoop);
        this.connectionListener = connectionListener;
    }

    /**
     * Attaches the pipeline listener before starting the states, because a broadcaster's
     * PipelineReady does not attach one itself; pipeline must be non-null.
     */
    public void initialize(
        ConnectionLifecycleCallback callback, ConnectionListener connectionListener, Pipeline pipeline, String authToken) {
        this.connectionListener = connectionListener;
        this.appCallback = callback;
        this.pipeline = pipeline;
        this.authToken = authToken;
        startPipeline();
        initStates();
    }

    public int startDataTransfer() {
        synchronized (lock) {
            if (transferChannel == null) {
                return StatusCode.STATUS_API_DISORDER;
            } else if (connected) {
                Logger.i(TAG, "NSTACKX_STATUS_ALREADY_CONNECTED");
                return StatusCode.STATUS_ALREADY_CONNECTED;
            }

            transferChannel.start();
            return 0;
        }
    }

    public int requestConnection(ConnectionParams params,
        ConnectionLifecycleCallback callback, Discoverer discoverer, PolicyConfig policyConfig) {
        // Only a scanner may request a connection; a broadcaster gets -1.
        if (!scanner) {
            Logger.w(TAG, "Invalid role");
            return -1;
        }
        String endpointId = params.getEndpointId();
        Logger.i(TAG, "start request connection to device endpointId:" + endpointId);
        authToken = params.getAuthToken();
        appCallback = callback;
        channelConfig = policyConfig;
        // The token, callback and policy config are stored before this check, so they are replaced
        // even when the endpoint is unknown.
        EndpointInfo endpointInfo = endpointRegistry.getDiscoveredEndpoint(endpointId);
        if (endpointInfo == null) {
            Logger.w(TAG, "Cannot find endpoint " + endpointId);
            return StatusCode.STATUS_ENDPOINT_UNKNOWN;
        }
        channelPolicy = resolveChannelPolicy(channelConfig, endpointInfo);
        Logger.d(TAG, "[NEARBY_CONN]scanner, local channel policy: " + channelPolicy.toString());
        // The scan-mode slot takes the radio capability mask, and the advertise mode is fixed at
        // 5.
        connectionParams = new ConnectionParams(params.getServiceId(), endpointInfo.getAuthToken(),
        endpointRegistry.getDiscoveredEndpoint(endpointId).getPeerInfo(), endpointRegistry.getServiceId(),
            RadioCapability.getInstance().getCapabilityMask(), (byte)5);
        connectionParams.setChannelPolicy(channelPolicy);
        // A null pipeline returns STATUS_CONNECT_IO_ERROR before the states are created, so no
        // transition ever happens for this object.
        pipeline = pipelineFactory.createPipeline(endpointInfo, endpointInfo.getAuthToken(), discoverer);
        if (pipeline == null) {
            Logger.w(TAG, "Cannot find pipeline");
            return StatusCode.STATUS_CONNECT_IO_ERROR;
        }
        endpointRegistry.onEndpointConnect(this.endpointId, endpointInfo);
        // Starts the state machine in PipelineConnecting, which attaches the pipeline listener.
        initStates();
        return 0;
    }

    public void setSuppressCallbacks(boolean enable) {
        suppressCallbacks = enable;
        if (transferChannel != null) {
            transferChannel.setSuppressCallbacks(enable);
        }
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Shuts down the data engine, WiFi transfer and heartbeat, then notifies the channel manager
     * with code 29. It then closes the channel, pipeline, SSL session and connection channel.
     * Afterwards it drops every state object and sets released. Any of these objects may be null
     * if its state was never reached. With callbacks suppressed, neither the channel manager nor
     * the registry is told.
     */
    public void disconnectFromEndpoint() {
        Logger.i(TAG, "disconnectFromEndpoint");
        synchronized (lock) {
            if (dataEngine != null) {
                dataEngine.close();
            }
            if (wifiTransfer != null) {
                wifiTransfer.close();
            }
            if (heartbeatMonitor != null) {
                heartbeatMonitor.stop();
            }
            if ((connectionManager != null) && !suppressCallbacks) {
                connectionManager.notify(29, endpointId);
            }
            if (pipeSession != null) {
                pipeSession.close();
            }
            if (pipeline != null) {
                pipeline.close();
            }
            if (sslSession != null) {
                sslSession.close();
            }
            if (transferChannel != null) {
                transferChannel.close();
                // With transferChannel null, accept, reject, startDataTransfer, sendData and
                // cancelDataTransfer return STATUS_API_DISORDER, and any later notifyConnectResult
                // becomes a rejection.
                transferChannel = null;
            }
            disconnectedState = null;
            connectingState = null;
            createConnectionState = null;
            handshakeState = null;
            connectionReadyState = null;
            pipelineReadyState = null;
            released = true;
            if (!suppressCallbacks) {
                endpointRegistry.onEndpointDisconnect(endpointId);
            }
        }
    }

    public int sendData(DataPayload data) {
        Logger.i(TAG, "start send data to device, data: " + data.getId() + ", mEndpointId : " + endpointId);
        EndpointInfo endpointInfo = null;
        if (scanner) {
            endpointInfo = endpointRegistry.getConnectedEndpoint(endpointId);
        } else {
            endpointInfo = endpointRegistry.getConnectRequestEndpoint(endpointId);
        }
        // All three exist only after ConnectionReady has found the endpoint and before teardown.
        if (transferChannel == null || endpointInfo == null || dataEngine == null) {
            return StatusCode.STATUS_API_DISORDER;
        }
        return dataEngine.sendData(data, endpointInfo);
    }

    public int getConnectionState() {
        return connectionState;
    }

    public Channel getPipeSession() {
        return pipeSession;
    }

    public int cancelDataTransfer(long dataId) {
        Logger.i(TAG, "cancelDataTransfer: " + dataId);
        if (transferChannel == null || dataEngine == null) {
            return StatusCode.STATUS_API_DISORDER;
        }
        return dataEngine.cancelData(dataId);
    }

    public int acceptConnection(ConnectionAcceptor connectAcceptor) {
        synchronized (lock) {
            if (transferChannel == null) {
                return StatusCode.STATUS_API_DISORDER;
            }
            if (connected) {
                Logger.i(TAG, "NSTACKX_STATUS_ALREADY_CONNECTED");
                return StatusCode.STATUS_ALREADY_CONNECTED;
            }
            this.connectAcceptor = connectAcceptor;
            transferChannel.accept();
            if (scanner) {
                // A scanner also hands its channel and session listener to the channel manager,
                // with the auth token from connectionParams.
                connectionManager.accept(endpointId, connectionParams.getAuthToken(), pipeSession, sessionListener);
            }
            return 0;
        }
    }

    /**
     * Same 8001 and 8006 rules as acceptConnection. The peer is told and both sides end with a
     * rejection.
     */
    public int rejectConnection() {
        synchronized (lock) {
            if (transferChannel == null) {
                return StatusCode.STATUS_API_DISORDER;
            }
            if (connected) {
                Logger.i(TAG, "NSTACKX_STATUS_ALREADY_CONNECTED");
                return StatusCode.STATUS_ALREADY_CONNECTED;
            }
            transferChannel.reject();
            return 0;
        }
    }

    private void startPipeline() {
        // Attaches a new callback bound to this connection; pipeline must already be set.
        pipeline.setListener(new PipelineConnectionCallback(this));
    }

    private void startWifiTransfer(InnerChannelPolicy channelPolicy) {
        // Example: WIFI on a broadcaster asks the channel manager to connect and creates the WiFi
        // manager, and handlePolicyResult later decides the move to ConnectionReady. NONE or
        // BLUETOOTH posts message 8 at once.
        if (!InnerChannelPolicy.NONE.equals(channelPolicy) && !InnerChannelPolicy.BLUETOOTH.equals(channelPolicy)) {
            if (!scanner && InnerChannelPolicy.WIFI.equals(channelPolicy)) {
                EndpointInfo endpointInfo = endpointRegistry.getConnectRequestEndpoint(endpointId);
                connectionManager.connect(pipeSession, endpointId, authToken, endpointInfo, sessionListener);
            }
            wifiTransfer = new WifiDataTransferManager(pipeSession, transferListener, deviceName, authToken, endpointId);
            wifiTransfer.setConnectionInfo(this);
        } else {
            sendMessage(8);
        }
    }

    private void handleChannelPolicy(InnerChannelPolicy channelPolicy, EndpointInfo endpointInfo) {
        // WIFI and BLUETOOTH set the P2P flag at once. For NONE, a broadcaster starts the
        // channel-manager connect here, and handlePolicyResult or handleDisconnectPolicy may set
        // the flag later.
        if (InnerChannelPolicy.WIFI.equals(channelPolicy)) {
            notifyWifiConnectResult(true);
        } else if (!InnerChannelPolicy.BLUETOOTH.equals(channelPolicy)) {
            if (InnerChannelPolicy.NONE.equals(channelPolicy)) {
                if (!scanner) {
                    connectionManager.connect(pipeSession, endpointId, authToken, endpointInfo, sessionListener);
                }
            } else {
                Logger.w(TAG, "Invalid channel policy");
            }
        } else {
            notifyWifiConnectResult(false);
        }
    }

    /**
     * For WIFI the result decides the state: success posts 8 to reach ConnectionReady and failure
     * posts 9 to drop the attempt. For NONE it only updates the P2P flag; other policies are
     * ignored.
     */
    void handlePolicyResult(InnerChannelPolicy channelPolicy, boolean enabled) {
        if (InnerChannelPolicy.WIFI.equals(channelPolicy)) {
            if (enabled) {
                sendMessage(8);
            } else {
                sendMessage(9);
            }
        } else if (InnerChannelPolicy.NONE.equals(channelPolicy)) {
            notifyWifiConnectResult(enabled);
        }
    }

    /**
     * Under WIFI, losing the link ends the whole connection through message 9; under NONE only the
     * P2P flag is cleared.
     */
    void handleDisconnectPolicy(InnerChannelPolicy channelPolicy) {
        if (InnerChannelPolicy.WIFI.equals(channelPolicy)) {
            Logger.d(TAG, "disconnect, channel policy: " + channelPolicy.toString());
            sendMessage(9);
        } else if (InnerChannelPolicy.NONE.equals(channelPolicy)) {
            notifyWifiConnectResult(false);
        }
    }

    private void notifyWifiConnectResult(boolean isconnect) {
        Logger.d(TAG, "Notify transfer wifi connect result: " + isconnect);
        // Either object may still be null, and a null one is skipped.
        if (dataEngine != null) {
            dataEngine.setP2pConnected(isconnect);
        }
        if (wifiTransfer != null) {
            wifiTransfer.setP2pConnected(isconnect);
        }
    }

    final void notifyConnectResult(int result) {
        // With no connection channel, any result is reported to the app as a rejection.
        if (transferChannel == null) {
            if (!suppressCallbacks) {
                Logger.d(TAG, "[NEARBY_CONN]callback to APP -> onConnectResult(REJECT). EndpointId=" + endpointId);
                ConnectResultInfo resultInfo = new ConnectResultInfo(resultCode, StatusCode.STATUS_CONNECT_REJECTED);
                appCallback.onResult(endpointId, StatusCode.STATUS_CONNECT_REJECTED, channelPolicy, resultInfo);
            }
        } else if (result == 2) {
            startDataTransfer();
            startWifiTransfer(channelPolicy);
        } else {
            sendMessage(7, result, -1);
            Logger.i(TAG, "start to call back onConnectionResult.");
            if (!suppressCallbacks) {
                Logger.d(TAG, "[NEARBY_CONN]callback to APP -> onConnectResult(REJECT because of timeout). EndpointId=" + endpointId);
                ConnectResultInfo resultInfo = new ConnectResultInfo(resultCode, StatusCode.STATUS_CONNECT_REJECTED);
                appCallback.onResult(endpointId, StatusCode.STATUS_CONNECT_REJECTED, channelPolicy, resultInfo);
            }
        }
    }

    final void notifyRequestResult(int errorCode) {
        // With callbacks suppressed, the app still gets this call, but with 0 in place of the
        // error code.
        int code = suppressCallbacks ? 0 : errorCode;
        Logger.d(TAG, "[NEARBY_CONN]callback to APP -> onRequestResult. EndpointId=" + endpointId);
        appCallback.onRequestResult(endpointId, code);
    }

    final void notifyConnectEstablished() {
        connectionState = 0;
        EndpointInfo endpointInfo = scanner ? endpointRegistry.getConnectedEndpoint(endpointId)
            : endpointRegistry.getConnectRequestEndpoint(endpointId);
        if (endpointInfo == null) {
            Logger.d(TAG, "[NEARBY_CONN]callback to APP -> onRequestResult."
                + "EndpointId " + endpointId + ", " + "NSTACKX_STATUS_API_DISORDER");
            appCallback.onRequestResult(endpointId, StatusCode.STATUS_API_DISORDER);
            return;
        }
        ConnectionDetails conndetail = new ConnectionDetails(endpointInfo.getName(), authCode, !scanner);
        ConnectResultInfo resultInfo = new ConnectResultInfo(
            resultCode, endpointId, endpointInfo.getPeerInfo().toString());
        // Only the first call fires onEstablish and onRequestResult(0); onRequestResult goes out
        // even when callbacks are suppressed.
        if (!established) {
            if (!suppressCallbacks) {
                Logger.d(TAG, "[NEARBY_CONN]callback to APP -> onConnectEstablish(). EndpointId=" + endpointId);
                appCallback.onEstablish(endpointId, conndetail, resultInfo);
            }
            appCallback.onRequestResult(endpointId, 0);
        }
        established = true;
    }
}
