package com.huawei.hms.nearby;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.nearby.framework.internal.ApplicationHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Upgrades a connection to a Wi-Fi link, negotiated over the connection's Channel (type 4 TLVs).
 * The broadcaster (connect) asks for the scanner's abilities, has WifiChannelManager create a P2P
 * group or hotspot and offers it; the scanner (accept) joins it through WifiChannelManager and
 * reports the result back. A connection whose Channel already runs over Wi-Fi needs no new
 * link: its local address is the Wi-Fi address. Each radio upgrade has its own
 * WifiChannelManager, released with the connection.
 */
public class ChannelManager {
    private static final String TAG = "ChannelManager";
    private static final int ROLE_ADVERTISER = 1;
    private static final int ROLE_DISCOVERY = 2;
    private static ChannelManager instance;

    private String localEndpointId;
    private final List<Session> sessions = new ArrayList<>();
    private Session current;
    private volatile String p2pIp;

    private ChannelManager() {
    }

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public void register(String localEndpointId) {
        this.localEndpointId = localEndpointId;
    }

    public synchronized Channel getCurrentChannel() {
        return current == null ? null : current.channel;
    }

    /**
     * The local address on the upgraded Wi-Fi link, or null before one is up.
     */
    public String getP2pIp() {
        return p2pIp;
    }

    /**
     * Event 29: the connection to endpointId ended; its Wi-Fi link is released.
     */
    public synchronized void notify(int event, String endpointId) {
        Logger.d(TAG, "notify " + event + ", endpoint " + AddressMasker.maskAddress(endpointId));
        if (event != 29 || endpointId == null) {
            return;
        }
        for (Iterator<Session> it = sessions.iterator(); it.hasNext(); ) {
            Session session = it.next();
            if (endpointId.equals(session.endpointId)) {
                it.remove();
                session.release();
            }
        }
        if (current != null && !sessions.contains(current)) {
            current = sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
        }
        if (sessions.isEmpty()) {
            p2pIp = null;
        }
    }

    /**
     * Scanner: waits for the broadcaster's offer on the channel.
     */
    public synchronized void accept(String endpointId, String authToken, Channel channel, PipeEventCallback cb) {
        begin(ROLE_DISCOVERY, endpointId, authToken, channel, cb);
    }

    /**
     * Broadcaster: starts the upgrade.
     */
    public synchronized void connect(Channel channel, String endpointId, String authToken, EndpointInfo info,
        PipeEventCallback cb) {
        Session session = begin(ROLE_ADVERTISER, endpointId, authToken, channel, cb);
        if (isOnWifi(channel)) {
            p2pIp = ((WifiPipe) channel.getPipeline()).getLocalIp();
            session.send(ChannelInfoTlv.OFFER, null, true);
        } else {
            session.send(ChannelInfoTlv.QUERY, null, true);
        }
    }

    private Session begin(int role, String endpointId, String authToken, Channel channel, PipeEventCallback cb) {
        Session session = new Session(role, endpointId, authToken, channel, cb);
        sessions.add(session);
        current = session;
        channel.addTlvListener(session);
        return session;
    }

    private static boolean isOnWifi(Channel channel) {
        return channel.getPipeline() instanceof WifiPipe;
    }

    private synchronized void onUpgradeTlv(Session session, ChannelInfoTlv tlv) {
        switch (tlv.command) {
            case ChannelInfoTlv.QUERY:
                ChannelInfo ability = new ChannelInfo();
                Context context = ApplicationHolder.getContext();
                ability.setP2pSupported(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT));
                ability.set5GHzSupported(session.startRadio().is5GHzSupported());
                session.send(ChannelInfoTlv.ABILITY, ability, true);
                break;
            case ChannelInfoTlv.ABILITY:
                current = session;
                session.startChannel(ROLE_ADVERTISER, tlv.info);
                break;
            case ChannelInfoTlv.OFFER:
                if (isOnWifi(session.channel)) {
                    p2pIp = ((WifiPipe) session.channel.getPipeline()).getLocalIp();
                    session.send(ChannelInfoTlv.RESULT, null, true);
                    session.report(true, 0, new WifiSession());
                } else {
                    current = session;
                    session.startChannel(ROLE_DISCOVERY, tlv.info);
                }
                break;
            case ChannelInfoTlv.RESULT:
                session.report(tlv.success, 0, new WifiSession());
                break;
            case ChannelInfoTlv.CREATE_FAILED:
                session.report(false, 0, null);
                break;
            default:
                Logger.w(TAG, "unknown upgrade command " + tlv.command);
                break;
        }
    }

    /**
     * One connection's upgrade: it listens on that connection's Channel.
     */
    private class Session implements TlvListener, ChannelCallback {
        final int role;
        final String endpointId;
        final String serviceId;
        final Channel channel;
        final PipeEventCallback callback;
        WifiChannelManager wifiChannelManager;

        Session(int role, String endpointId, String serviceId, Channel channel, PipeEventCallback callback) {
            this.role = role;
            this.endpointId = endpointId;
            this.serviceId = serviceId;
            this.channel = channel;
            this.callback = callback;
        }

        WifiChannelManager startRadio() {
            if (wifiChannelManager == null) {
                wifiChannelManager = new WifiChannelManager(ApplicationHolder.getContext());
                wifiChannelManager.registerStateReceiver();
            }
            return wifiChannelManager;
        }

        /**
         * Runs on the radio's looper, after its state machines have entered their first states
         * (which reset the role), never before.
         */
        void startChannel(int role, ChannelInfo info) {
            WifiChannelManager radio = startRadio();
            new Handler(Looper.getMainLooper()).post(
                () -> radio.startChannel(role, serviceId, InnerPolicy.POLICY_PRIMARY, info, this));
        }

        void release() {
            channel.removeTlvListener(this);
            if (wifiChannelManager != null) {
                wifiChannelManager.releaseChannel(role);
                wifiChannelManager.unregisterStateReceiver();
            }
        }

        void send(byte command, ChannelInfo info, boolean success) {
            channel.sendTlv(new ChannelInfoTlv(command, info, success), null);
        }

        void report(boolean success, int code, WifiSession wifiSession) {
            callback.onConnectResult(success, endpointId, code, wifiSession);
        }

        @Override
        public void onCreateResult(boolean result, int code, ChannelInfo channelInfo) {
            Logger.i(TAG, "[NEARBY_CONN]wifi channel created: " + result + ", code " + code);
            callback.onCreateResult(result, code);
            if (result && channelInfo != null) {
                p2pIp = channelInfo.getIpAddress();
                send(ChannelInfoTlv.OFFER, channelInfo, true);
            } else {
                send(ChannelInfoTlv.CREATE_FAILED, null, false);
                report(false, code, null);
            }
        }

        @Override
        public void onReleaseResult(boolean result, int code) {
            Logger.d(TAG, "wifi channel released: " + result + ", code " + code);
        }

        @Override
        public void onChannelStateChanged(int state) {
            callback.onWifiCtrlMsg(state);
        }

        @Override
        public void onConnectResult(boolean result, int code, String ip, WifiSession session) {
            Logger.i(TAG, "[NEARBY_CONN]wifi channel connected: " + result + ", code " + code);
            if (result) {
                p2pIp = ip;
            }
            send(ChannelInfoTlv.RESULT, null, result);
            report(result, code, session);
        }

        @Override
        public byte getType() {
            return 4;
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            onUpgradeTlv(this, (ChannelInfoTlv) tlv);
        }
    }
}
