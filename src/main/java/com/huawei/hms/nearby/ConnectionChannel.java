package com.huawei.hms.nearby;

/**
 * Request/accept protocol of one connection over its Channel. The scanner sends its request;
 * the broadcaster records the requester as a connect-request endpoint. Each side then sends
 * "create" after the handshake: both sent gives onResult(0). Each side's accept goes to the peer:
 * both accepted gives onResult(2). A reject gives onResult(4) here and onResult(3) on the peer.
 */
public class ConnectionChannel {
    private static final String TAG = "ConnectionChannel";
    private static final InnerPolicy[] POLICIES = {InnerPolicy.DEFAULT, InnerPolicy.BLUETOOTH,
        InnerPolicy.HOTSPOT, InnerPolicy.P2P, InnerPolicy.MULTI_POINT, InnerPolicy.POLICY_PRIMARY,
        InnerPolicy.POLICY_SECONDARY, InnerPolicy.POLICY_UNSUPPORTED};

    private final boolean scanner;
    private final Channel channel;
    private final ResultListener listener;
    private final EndpointManager registry;
    private final ControlTlvListener tlvListener = new ControlTlvListener();
    private boolean localCreated;
    private boolean remoteCreated;
    private boolean localAccepted;
    private boolean remoteAccepted;
    private boolean established;
    private boolean finished;
    private volatile boolean suppressCallbacks;

    public ConnectionChannel(boolean scanner, Channel channel, ResultListener listener, EndpointManager registry) {
        this.scanner = scanner;
        this.channel = channel;
        this.listener = listener;
        this.registry = registry;
        channel.resultListener = listener;
        channel.addTlvListener(tlvListener);
    }

    /**
     * The scanner sends its request. The broadcaster's params are empty: it waits for the peer's.
     */
    public void request(ConnectionParams params) {
        if (!scanner) {
            return;
        }
        ControlTlv tlv = new ControlTlv(ControlTlv.REQUEST);
        tlv.name = params.getServiceId();
        tlv.authToken = params.getAuthToken();
        tlv.peerInfo = params.getPeerInfo() == null ? null : params.getPeerInfo().toString();
        tlv.endpointId = params.getEndpointId();
        tlv.channelPolicy = params.getChannelPolicy() == null ? null : params.getChannelPolicy().name();
        tlv.scanMode = params.getScanMode();
        tlv.advertiseMode = params.getAdvertiseMode();
        channel.sendTlv(tlv, null);
    }

    /**
     * Create-connection step, after the handshake.
     */
    public void request(String endpointId) {
        Logger.d(TAG, "create connection with " + AddressMasker.maskAddress(endpointId));
        channel.sendTlv(new ControlTlv(ControlTlv.CREATE), null);
        synchronized (this) {
            localCreated = true;
        }
        update();
    }

    /**
     * Both sides accepted and data may flow: later control frames are ignored.
     */
    public synchronized void start() {
        finished = true;
    }

    public void accept() {
        channel.sendTlv(new ControlTlv(ControlTlv.ACCEPT), null);
        synchronized (this) {
            localAccepted = true;
        }
        update();
    }

    public void reject() {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        channel.sendTlv(new ControlTlv(ControlTlv.REJECT), null);
        report(4);
    }

    public void close() {
        channel.removeTlvListener(tlvListener);
        synchronized (this) {
            finished = true;
        }
    }

    public void setSuppressCallbacks(boolean suppress) {
        suppressCallbacks = suppress;
    }

    private void update() {
        int result = -1;
        synchronized (this) {
            if (finished) {
                return;
            }
            if (!established && localCreated && remoteCreated) {
                established = true;
                result = 0;
            } else if (established && localAccepted && remoteAccepted) {
                finished = true;
                result = 2;
            }
        }
        if (result >= 0) {
            report(result);
            if (result == 0) {
                update();
            }
        }
    }

    private void report(int result) {
        if (!suppressCallbacks) {
            listener.onResult(result);
        }
    }

    private void onRequest(ControlTlv tlv) {
        if (scanner || tlv.endpointId == null) {
            Logger.w(TAG, "unexpected connect request");
            return;
        }
        EndpointInfo info = new EndpointInfo(channel.getPipeline().getType());
        info.setName(tlv.name);
        info.setAuthToken(tlv.authToken);
        info.setPeerInfo(toPolicy(tlv.peerInfo));
        info.setChannelPolicy(toChannelPolicy(tlv.channelPolicy));
        info.setCapability(tlv.scanMode);
        info.setTransportType(tlv.advertiseMode);
        registry.onConnectRequestEndpointReceived(tlv.endpointId, info);
        if (!suppressCallbacks) {
            listener.onEndpointFound(tlv.endpointId);
        }
    }

    private static InnerChannelPolicy toChannelPolicy(String name) {
        for (InnerChannelPolicy policy : InnerChannelPolicy.values()) {
            if (policy.name().equals(name)) {
                return policy;
            }
        }
        return InnerChannelPolicy.NONE;
    }

    private static InnerPolicy toPolicy(String name) {
        for (InnerPolicy policy : POLICIES) {
            if (policy.toString().equals(name)) {
                return policy;
            }
        }
        return InnerPolicy.DEFAULT;
    }

    private class ControlTlvListener implements TlvListener {
        @Override
        public byte getType() {
            return 2;
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            ControlTlv control = (ControlTlv) tlv;
            switch (control.command) {
                case ControlTlv.REQUEST:
                    onRequest(control);
                    break;
                case ControlTlv.CREATE:
                    synchronized (ConnectionChannel.this) {
                        remoteCreated = true;
                    }
                    update();
                    break;
                case ControlTlv.ACCEPT:
                    synchronized (ConnectionChannel.this) {
                        remoteAccepted = true;
                    }
                    update();
                    break;
                case ControlTlv.REJECT:
                    synchronized (ConnectionChannel.this) {
                        if (finished) {
                            return;
                        }
                        finished = true;
                    }
                    report(3);
                    break;
                default:
                    Logger.w(TAG, "unknown control command " + control.command);
                    break;
            }
        }
    }
}
