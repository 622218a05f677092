/*
 * Manages one Wi-Fi link between two devices for the nearby-connection layer. On the advertiser
 * side it forms a Wi-Fi Direct group as group owner or opens a local-only hotspot. On the
 * discovery side it joins the peer, either as a station through a saved network configuration or
 * as a Wi-Fi Direct client. startChannel and releaseChannel do some checks directly, then hand
 * most work to two state machines on the main looper. Asynchronous results from WifiManager,
 * WifiP2pManager, the listeners and P2pStateReceiver come back as further messages. Role, channel
 * type, flags and localChannelInfo are fields shared by callbacks and states, and resetVariables
 * clears them when a machine re-enters its idle state for the matching role.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;

import com.huawei.secure.android.common.util.SafeString;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TimerTask;

/**
 * Also serves as the ChannelListener given to WifiP2pManager.initialize, so loss of the framework
 * P2P channel is reported to onChannelDisconnected.
 */
public class WifiChannelManager implements WifiP2pManager.ChannelListener {

    private static final String TAG = "WifiChannelManager";

    /**
     * Role values taken by startChannel and releaseChannel. mCurrentRole holds one of them, and
     * every broadcast handler checks it before posting to a machine.
     */
    private static final int ROLE_NONE = 0;

    private static final int ROLE_ADVERTISER = 1;

    private static final int ROLE_DISCOVERY = 2;

    /**
     * The advertiser sets WIFI_P2P or HOTSPOT when it picks a medium. The discovery side sets
     * WIFI_ACCESSPOINT after joining as a station and P2P_CONNECTED after joining a group as
     * client. isValidChannelType accepts only the first two from a remote ChannelInfo.
     */
    private static final int CHANNEL_TYPE_NONE = 0;

    private static final int CHANNEL_TYPE_WIFI_P2P = 1;

    private static final int CHANNEL_TYPE_HOTSPOT = 2;

    private static final int CHANNEL_TYPE_WIFI_ACCESSPOINT = 3;

    private static final int CHANNEL_TYPE_P2P_CONNECTED = 4;

    // Soft AP states of WifiManager, not part of the public SDK
    private static final int WIFI_AP_STATE_DISABLED = 11;

    /**
     * onApStateChanged sets mIsHotSpotOpen only for this value. Every other AP state clears it.
     */
    private static final int WIFI_AP_STATE_ENABLED = 13;

    /**
     * Link type of the current IO channel that isIoChannelOnWifi compares against.
     */
    private static final int IO_CHANNEL_TYPE_WIFI = 4;

    /**
     * Error codes that createChannel passes to onCreateResult when it fails before any state
     * machine is involved.
     */
    private static final int RESULT_POLICY_UNSUPPORTED = 24;

    private static final int RESULT_NO_MEDIUM_AVAILABLE = 25;

    /**
     * Message ids for both machines. Some values overlap between machines, for example both
     * WIFI_DISABLED ids are 2 and two different ids are 7, so an id only has meaning together with
     * the machine it is sent to. The ids are also passed straight to ChannelCallback as result or
     * state codes.
     */
    private static final int MESSAGE_WIFI_STATE_CHANGED = 1;

    private static final int MESSAGE_WIFI_P2P_PEER_STATE_CHANGED = 6;

    private static final int MESSAGE_HOTSPOT_AP_STATE_CHANGED = 7;

    private static final int MESSAGE_ADVERTISER_STATE_HOTSPOT_OFF = 8;

    private static final int MESSAGE_ADVERTISER_STATE_WIFI_DISABLED = 2;

    private static final int MESSAGE_ADVERTISER_STATE_CREATE_GROUP = 9;

    private static final int MESSAGE_ADVERTISER_STATE_WIFI_GROUP_CREATED = 10;

    /**
     * Also used as the error code in onCreateResult when IdleState handles it.
     */
    static final int MESSAGE_ADVERTISER_STATE_WIFI_GROUP_CREATE_FAILED = 11;

    private static final int MESSAGE_ADVERTISER_STATE_REMOVE_GROUP = 12;

    private static final int MESSAGE_ADVERTISER_STATE_WIFI_GROUP_REMOVED = 13;

    static final int MESSAGE_ADVERTISER_STATE_WIFI_GROUP_REMOVE_FAILED = 14;

    private static final int MESSAGE_ADVERTISER_STATE_CREATE_HOTSPOT = 15;

    static final int MESSAGE_ADVERTISER_STATE_HOTSPOT_STARTED = 16;

    static final int MESSAGE_ADVERTISER_STATE_HOTSPOT_START_FAILED = 17;

    private static final int MESSAGE_ADVERTISER_STATE_RELEASE_HOTSPOT = 18;

    private static final int MESSAGE_ADVERTISER_STATE_HOTSPOT_STOPPED = 19;

    private static final int MESSAGE_ADVERTISER_STATE_HOTSPOT_STOPP_FAILED = 20;

    private static final int MESSAGE_DISCOVERY_STATE_WIFI_DISABLED = 2;

    private static final int MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_DISCONNECTED = 3;

    private static final int MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_RELEASED = 4;

    private static final int MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_RELEASE_FAILED = 5;

    private static final int MESSAGE_DISCOVERY_STATE_HOTSPOT_DISABLED = 7;

    /**
     * Discovery-side ids. IDLE_CONNECT carries the remote ChannelInfo in msg.obj, and the other
     * ids carry no payload.
     */
    private static final int MESSAGE_CONNECT_STATE_IDLE_CONNECT = 21;

    private static final int MESSAGE_CONNECT_STATE_IDLE_CONNECTED_SUCCESS = 22;

    static final int MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED = 23;

    private static final int MESSAGE_CONNECT_STATE_IDLE_BLUETOOTH_CONNECT = 26;

    private static final int MESSAGE_CONNECT_STATE_IDLE_P2P_GC_CONNECTED = 30;

    private static final int MESSAGE_CONNECT_STATE_IDLE_P2P_GC_DISCONNECTED = 31;

    /**
     * startChannel sets this and resetVariables sets it back to ROLE_NONE. The idle states reset
     * shared fields only when it matches their own role.
     */
    private int mCurrentRole = ROLE_NONE;

    /**
     * Decides what releaseChannel and unregisterStateReceiver tear down and which broadcasts are
     * acted on.
     */
    private int mChannelType = CHANNEL_TYPE_NONE;

    private Context mContext;

    ChannelCallback mChannelCallBack;

    private WifiManager mWifiManager;

    private WifiP2pManager mWifiP2pManager;

    /**
     * Id from addNetwork, or from findNetworkId when addNetwork fails. -1 means no network was
     * added, and disconnectWifi then does nothing.
     */
    private int networkId = -1;

    /**
     * Follows AP broadcasts and is also set by notifyHotspotStarted. While true, createChannel
     * will not open a second hotspot and connectOrEnableWifi refuses to switch Wi-Fi on.
     */
    private boolean mIsHotSpotOpen = false;

    /**
     * Set by releaseChannel so that later disconnect, group or AP broadcasts are read as release
     * completion instead of as unexpected loss.
     */
    private boolean mIsRemoving = false;

    /**
     * Mirrors groupFormed of the latest P2P connection broadcast. createChannel will not start a
     * new group while it is true, and releaseP2pGroup does nothing while it is false.
     */
    boolean mIsGroupCreated = false;

    private WifiP2pManager.Channel mChannel;

    /**
     * When true, onReset stops refreshing peers, the peer listener stops connecting, and P2P
     * connection broadcasts map to GC connected or disconnected messages.
     */
    boolean mIsP2pGcConnected = false;

    /**
     * Set by connectP2pDevice so that a later peer list containing the same device does not start
     * a second connect.
     */
    boolean mIsGcConnecting = false;

    /**
     * Guard against starting a group removal or hotspot stop twice. resetVariables clears it.
     */
    boolean mIsGroupRemoving = false;

    private String mServiceId;

    private ConnectivityManager mConnectivityManager;

    /**
     * Built by setPeerListListener for one group-owner MAC. Used by both connectToGroupOwner and
     * the onReset refresh.
     */
    private WifiP2pManager.PeerListListener mPeerListListener;

    /**
     * Holds whatever TimerScheduler.schedule returned, so that cancelConnectTimer can cancel it.
     */
    private TimerTask mTimeoutTask = null;

    /**
     * SSID in double quotes, exactly as written into the WifiConfiguration by connectViaSta. It is
     * compared with WifiInfo.getSSID() on each connected broadcast to tell the intended network
     * from another one.
     */
    private String mConnectedSsid = null;

    /**
     * Cleared and refilled on every peer list answer. Only the listener reads it.
     */
    private List<WifiP2pDevice> mPeerDevices = new ArrayList<WifiP2pDevice>();

    private HotspotManager mHotspotManager;

    private AdvertiserStateMachine mAdvertiserStateMachine;

    private P2pStateReceiver mWifiStateReceiver;

    /**
     * Per-connection record filled by notifyProgress, notifyConnectResult, notifyFailure and
     * notifyRoleConnected, and passed along in onConnectResult. connectToChannel and
     * resetVariables replace it.
     */
    WifiSession session = null;

    private DiscoverStateMachine mDiscoverStateMachine;

    private boolean mHasP2pFeature = false;

    /**
     * Description of this device returned in onCreateResult. getCurrentWifiInfo also writes into
     * it, and resetVariables replaces the whole object.
     */
    private ChannelInfo localChannelInfo = new ChannelInfo();

    /**
     * Peer from the last IDLE_CONNECT, kept so that a wrong-network reconnect can call
     * connectViaSta again.
     */
    private ChannelInfo mRemotePeer;

    /**
     * notifyAll is called on this monitor when Wi-Fi turns on while a P2P advertiser channel is
     * being set up, which wakes any thread waiting on it.
     */
    final Object sStateLock = new Object();

    /**
     * Set when a discovery connect starts. Discovery-side Wi-Fi, AP and network handlers ignore
     * events until it is true.
     */
    private boolean mIsChannelCreated = false;

    /**
     * Wrong-network reconnect attempts so far. Both connectViaSta and onWifiNetworkChanged stop
     * retrying at 2, and only success or failure handling in DisconnectedState sets it back to 0.
     */
    private int reconnectCount;

    /**
     * True during a wrong-network reconnect, so connectViaSta keeps the first connect timeout
     * instead of arming another.
     */
    private boolean needReconnect;

    /**
     * Each system service is checked with instanceof before the cast, which also rejects null. If
     * any check fails, the constructor returns early and leaves both state machines null, so
     * startChannel and releaseChannel later return at once.
     */
    public WifiChannelManager(Context context) {
        mContext = context;
        Looper mHandlerLooper = context.getMainLooper();

        if (context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) instanceof WifiManager) {
            mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } else {
            return;
        }

        if (context.getSystemService(Context.CONNECTIVITY_SERVICE) instanceof ConnectivityManager) {
            mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } else {
            return;
        }

        if (context.getSystemService(Context.WIFI_P2P_SERVICE) instanceof WifiP2pManager) {
            mWifiP2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        } else {
            return;
        }
        // Both machines share the main looper, so their states and the broadcast handlers run on
        // one thread and do not interleave.
        mAdvertiserStateMachine = new AdvertiserStateMachine(mHandlerLooper);
        mDiscoverStateMachine = new DiscoverStateMachine(mHandlerLooper);

        mAdvertiserStateMachine.start();
        mDiscoverStateMachine.start();

        // Binds the P2P channel to the main looper as well. This object is the disconnect
        // listener.
        mChannel = mWifiP2pManager.initialize(context, context.getMainLooper(), this);
        mHasP2pFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);

        // HotspotManager exists only from API 26. createHotspot, notifyHotspotStarted and
        // turnOffLocalOnlyHotspot check it for null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mHotspotManager = new HotspotManager(mWifiManager);
        }
    }

    /**
     * Until this runs, no Wi-Fi, AP, network or P2P event reaches the machines. The adapter is
     * registered with CallbackManager under the id 2016.
     */
    public void registerStateReceiver() {
        Logger.debug(TAG, "register wifi broadcast Receiver");

        mWifiStateReceiver = new P2pStateReceiver(mWifiP2pManager, mChannel);
        CallbackManager.getInstance().register(mWifiStateReceiver, 2016);
    }

    /**
     * Tears down whatever medium is still up unless a removal is already running: the P2P group
     * for P2P types, the hotspot for the hotspot type. It then drops the receiver and both
     * machines.
     */
    public void unregisterStateReceiver() {
        if (mWifiStateReceiver != null) {
            if (!mIsGroupRemoving
            && (mChannelType == CHANNEL_TYPE_WIFI_P2P
                || mChannelType == CHANNEL_TYPE_P2P_CONNECTED)) {
                releaseP2pGroup();
            } else if (!mIsGroupRemoving && mChannelType == CHANNEL_TYPE_HOTSPOT) {
                turnOffLocalOnlyHotspot();
            } else {
                Logger.debug(TAG, "not handle");
            }

            Logger.debug(TAG, "unregister wifi broadcast Receiver");
            CallbackManager.getInstance().unregister(mWifiStateReceiver);
            mWifiStateReceiver = null;
            // After this, every send only logs and is dropped, and startChannel and releaseChannel
            // return immediately. The completion messages of the teardown started above are
            // dropped the same way.
            mAdvertiserStateMachine = null;
            mDiscoverStateMachine = null;
        }
    }

    /**
     * Stores the callback, role and service id before dispatching, even for an unknown role.
     * Advertiser work runs synchronously through createChannel, which may call onCreateResult
     * directly. Discovery work is posted so that it runs in DisconnectedState.
     */
    public void startChannel(int role, String serviceId, InnerPolicy policy,
    ChannelInfo remoteDevice, ChannelCallback callback) {
        if (mAdvertiserStateMachine == null || mDiscoverStateMachine == null) {
            return;
        }

        mChannelCallBack = callback;
        mCurrentRole = role;
        mServiceId = serviceId;
        if (role == ROLE_ADVERTISER) {
            Logger.debug(TAG, "start create channel");
            createChannel(serviceId, policy, remoteDevice);
        } else if (role == ROLE_DISCOVERY) {
            Logger.debug(TAG, "start connect channel");
            // A null remoteDevice is still posted. DisconnectedState ignores a non-ChannelInfo
            // obj, so no connect result follows.
            sendDiscoverMessageWithInfo(MESSAGE_CONNECT_STATE_IDLE_CONNECT, remoteDevice);
        } else {
            Logger.warn(TAG, "no such role");
        }
    }

    /**
     * Sets mIsRemoving first so that later broadcasts are read as completion. An advertiser
     * removes its group through the machine or posts a hotspot release. A discoverer removes the
     * P2P group directly or deletes the saved station network. An advertiser with
     * CHANNEL_TYPE_NONE only logs and gets no release result.
     */
    public void releaseChannel(int role) {
        if (mAdvertiserStateMachine == null || mDiscoverStateMachine == null) {
            return;
        }
        mIsRemoving = true;
        Logger.debug(TAG, "release channel, current channel type = " + mChannelType + ", role = " + role);
        if (role == ROLE_ADVERTISER) {
            if (mChannelType == CHANNEL_TYPE_WIFI_P2P) {
                sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_REMOVE_GROUP);
            } else if (mChannelType == CHANNEL_TYPE_HOTSPOT) {
                requestHotspotRelease();
            } else {
                Logger.error(TAG, "channelType does not exist");
            }
        } else if (role == ROLE_DISCOVERY) {
            if (mChannelType == CHANNEL_TYPE_P2P_CONNECTED) {
                releaseP2pGroup();
            } else {
                disconnectWifi();
            }
        } else {
            Logger.error(TAG, "channel does not exist");
        }
    }

    /**
     * Picks a medium in fixed priority: group owner if the strategy allows connecting, no group
     * exists and both sides can do P2P; otherwise local-only hotspot; otherwise
     * RESULT_NO_MEDIUM_AVAILABLE. The ChannelInfo argument describes the remote device, as passed
     * in by startChannel. An unsupported policy fails before any medium is tried.
     */
    private void createChannel(String serviceId, InnerPolicy policy, ChannelInfo localDevice) {
        if (mServiceId == null || serviceId.equals(mServiceId)) {
            if (!isPolicySupported(policy)) {
              mChannelCallBack.onCreateResult(false, RESULT_POLICY_UNSUPPORTED, null);
              return;
            }
            // Example: strategy allows, no group, both sides capable and Wi-Fi on leads straight
            // to CREATE_GROUP. If any of the three checks fails, the hotspot path is tried
            // instead.
            if (ConnectionStrategy.getInstance().canConnect() && !mIsGroupCreated
             && canCreateP2pGroup(localDevice)) {
                if (isWifiEnabled()) {
                    mChannelType = CHANNEL_TYPE_WIFI_P2P;
                    chooseP2pGroupOwner();
                    return;
                  } else {
                    Logger.info(TAG, "[NEARBY_CONN]Try to enable wifi and create GO");
                    // With Wi-Fi just switched on, group creation runs in a CreateHotspotTask on
                    // NearbyScheduler instead of posting CREATE_GROUP now. If setWifiEnabled
                    // fails, control falls through to the hotspot check.
                    if (setWifiEnabled(true)) {
                        mChannelType = CHANNEL_TYPE_WIFI_P2P;
                        scheduleCreateHotspot();
                        return;
                    } else {
                       Logger.error(TAG, "Cannot enable wifi, may try hotspot");
                    }
                }
            }
            boolean canListen = ConnectionStrategy.getInstance().canListen();
            // The hotspot is refused only when Wi-Fi is on and connected and the strategy does not
            // allow listening. Wi-Fi on, connected and canListen false gives
            // RESULT_NO_MEDIUM_AVAILABLE. Wi-Fi off opens a hotspot. Below API 26 the hotspot is
            // never chosen.
            if (!mIsGroupCreated && !mIsHotSpotOpen && isHotspotSupported()) {
                if (isWifiEnabled() && !canListen && isWifiConnected()) {
                    Logger.warn(TAG, "Wifi connected, hotspot not available");
                } else {
                    mChannelType = CHANNEL_TYPE_HOTSPOT;
                    chooseHotspot();
                    return;
                }
            }
            Logger.warn(TAG, "p2p and hotspot are both not available, please use Bluetooth");
            mChannelCallBack.onCreateResult(false, RESULT_NO_MEDIUM_AVAILABLE, null);
        } else {
            // No result callback is made in this case.
            Logger.warn(TAG, "another serviceId has created a wifi channel");
        }
    }

    /**
     * Below API 21 the band is always reported as unsupported. Assumes mWifiManager was set by the
     * constructor.
     */
    public boolean is5GHzSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mWifiManager.is5GHzBandSupported();
        }
        return false;
    }

    /**
     * Only PRIMARY and SECONDARY pass. UNSUPPORTED and any other value return false after a log,
     * and a null policy throws at equals.
     */
    private boolean isPolicySupported(InnerPolicy policy) {
        if (policy.equals(InnerPolicy.POLICY_PRIMARY) || policy.equals(InnerPolicy.POLICY_SECONDARY)) {
            return true;
        } else if (policy.equals(InnerPolicy.POLICY_UNSUPPORTED)) {
            Logger.warn(TAG, "unsupported policy");
        } else {
            Logger.warn(TAG, "unknown policy");
        }

        return false;
    }

    /**
     * Requires P2P on both devices. If this device supports 5 GHz the peer must too, otherwise the
     * peer's band does not matter. Example: local P2P and 5 GHz, peer P2P without 5 GHz gives
     * false and the hotspot is tried. The same peer with a local device lacking 5 GHz gives true.
     * A null peer is false.
     */
    private boolean canCreateP2pGroup(ChannelInfo peer) {
        if (peer == null) {
            return false;
        }
        boolean localSupport = peer.isP2pSupported()
            && mHasP2pFeature;
        boolean is5GHzSupport = is5GHzSupported();
        boolean isPeer5GSupported = peer.is5GHzSupported();
        if (localSupport && (!is5GHzSupport || isPeer5GSupported)) {
            Logger.debug(TAG, "Create p2p GO available");
            return true;
        } else {
            Logger.info(TAG, "Has't enough basic ability, isPeer5GSupported:"
                    + isPeer5GSupported + " peer.isP2pSupported():"
                    + peer.isP2pSupported() + " local.isP2pSupported:"
                    + mHasP2pFeature);
            return false;
        }
    }

    /**
     * Adapter registered with CallbackManager. Each callback forwards to the outer handler: onCode
     * to Wi-Fi state, onTimeout to soft AP state, onDone to network connectivity,
     * onConnectionInfoChanged to P2P connection, onRetry to P2P state.
     */
    private class P2pStateReceiver extends ConnectionCallbackAdapter {
        /**
         * Writes the outer manager and channel fields. registerStateReceiver passes the same
         * objects those fields already hold.
         */
        P2pStateReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel) {
            mWifiP2pManager = manager;
            mChannel = channel;
        }

        @Override
        public String getLabel() {
            return TAG;
        }

        @Override
        public void onCode(int wifiState) {
            onWifiStateChanged(wifiState);
        }

        @Override
        public void onTimeout(int softApState) {
            onApStateChanged(softApState);
        }

        @Override
        public void onDone(boolean isConnected) {
            onWifiNetworkChanged(isConnected);
        }

        @Override
        public void onConnectionInfoChanged(WifiP2pInfo p2pInfo, NetworkInfo networkInfo) {
            onP2pConnectionChanged(p2pInfo, networkInfo);
        }

        @Override
        public void onRetry(int p2pPeerState) {
            onP2pPeerStateChanged(p2pPeerState);
        }

        /**
         * During discovery and before the client connects, asks again for the current peer list so
         * that mPeerListListener can spot the group owner. The listener may still be null if no
         * group-owner connect was started.
         */
        @Override
        public void onReset() {
            if (mCurrentRole == ROLE_DISCOVERY && mWifiP2pManager != null && !mIsP2pGcConnected) {
                try {
                    mWifiP2pManager.requestPeers(mChannel, mPeerListListener);
                } catch (SecurityException securityException) {
                    Logger.error(TAG, "SecurityException, when call requestPeers().");
                }
            }
        }
    }

    /**
     * Three states: idle, group owner created and hotspot started. Idle handles creation requests
     * and their results. The other two handle release and loss events and always move back to
     * idle, whose onStart resets shared fields while the role is advertiser.
     */
    public class AdvertiserStateMachine extends StateMachine {
        private IdleState idleState = new IdleState();

        private HotSpotStartedState  hotSpotStartedState = new HotSpotStartedState();

        private GoCreatedState  goCreatedState = new GoCreatedState();

        AdvertiserStateMachine(Looper looper) {
            super("WifiChannelManager", looper);
            addState(idleState);
            addState(hotSpotStartedState);
            addState(goCreatedState);
            setInitialState(idleState);
        }

        /**
         * Creation requests, results and failures. Start failures are reported but the machine
         * stays idle.
         */
        class IdleState extends BaseHandler {
            @Override
            public void onStart() {
                Logger.debug(TAG, "AdvertiserStateMachine enter IdleState, "
                            + "mCurrentRole = " + mCurrentRole);
                // Both machines share the same fields, so the reset is limited to the advertiser
                // role. Entering idle during discovery must not wipe discovery state.
                if (mCurrentRole == ROLE_ADVERTISER) {
                    Logger.debug(TAG, "ROLE_ADVERTISER resetVariable");
                    resetVariables();
                }
            }

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_ADVERTISER_STATE_CREATE_GROUP: {
                        createP2pGroup();
                        return true;
                    }
                    // advertiseP2pGroup reports success asynchronously once group details are
                    // available. GoCreatedState has no case for this id, so repeated group-formed
                    // broadcasts do not advertise again.
                    case MESSAGE_ADVERTISER_STATE_WIFI_GROUP_CREATED: {
                        advertiseP2pGroup();
                        transitionTo(goCreatedState);
                        return true;
                    }
                    // The message id itself is the error code, and the machine stays idle so that
                    // a later request can retry.
                    case MESSAGE_ADVERTISER_STATE_WIFI_GROUP_CREATE_FAILED: {
                        mChannelCallBack.onCreateResult(false, MESSAGE_ADVERTISER_STATE_WIFI_GROUP_CREATE_FAILED,
                                null);
                        return true;
                    }
                    case MESSAGE_ADVERTISER_STATE_CREATE_HOTSPOT: {
                        createHotspot();
                        return true;
                    }
                    // notifyHotspotStarted reads the hotspot configuration and reports success.
                    // Release and AP events are then handled in HotSpotStartedState.
                    case MESSAGE_ADVERTISER_STATE_HOTSPOT_STARTED: {
                        notifyHotspotStarted();
                        transitionTo(hotSpotStartedState);
                        return true;
                    }
                    case MESSAGE_ADVERTISER_STATE_HOTSPOT_START_FAILED: {
                        mChannelCallBack.onCreateResult(false, MESSAGE_ADVERTISER_STATE_HOTSPOT_START_FAILED,
                                null);
                        return true;
                    }
                    default:
                    break;
                }
                return true;
            }

            @Override
            public void onStop() {
                Logger.debug(TAG, "AdvertiserStateMachine exit IdleState");
            }
        }
        /**
         * Each loss event (Wi-Fi off, P2P state change, AP change) is passed to
         * onChannelStateChanged with its own id and moves back to idle. A release request only
         * starts removal, and the machine stays here until REMOVED or REMOVE_FAILED arrives.
         */
        class GoCreatedState extends BaseHandler {
            @Override
            public void onStart() {
                Logger.debug(TAG, "AdvertiserStateMachine enter GoCreatedState");
            }

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // mIsRemoving was already set by releaseChannel, so the next P2P connection
                    // broadcast without a formed group posts WIFI_GROUP_REMOVED.
                    case MESSAGE_ADVERTISER_STATE_REMOVE_GROUP: {
                        releaseP2pGroup();
                        break;
                    }
                    case MESSAGE_ADVERTISER_STATE_WIFI_GROUP_REMOVE_FAILED: {
                        mChannelCallBack.onReleaseResult(false,
                                MESSAGE_ADVERTISER_STATE_WIFI_GROUP_REMOVE_FAILED);
                        transitionTo(idleState);
                        break;
                    }
                    case MESSAGE_ADVERTISER_STATE_WIFI_GROUP_REMOVED: {
                        mChannelCallBack
                                .onReleaseResult(true, MESSAGE_ADVERTISER_STATE_WIFI_GROUP_REMOVED);
                        transitionTo(idleState);
                        break;
                    }
                    case MESSAGE_ADVERTISER_STATE_WIFI_DISABLED: {
                        mChannelCallBack.onChannelStateChanged(MESSAGE_ADVERTISER_STATE_WIFI_DISABLED);
                        transitionTo(idleState);
                        break;
                    }
                    // Posted by onP2pPeerStateChanged when P2P leaves the enabled state while a
                    // group exists.
                    case MESSAGE_WIFI_P2P_PEER_STATE_CHANGED: {
                        mChannelCallBack.onChannelStateChanged(MESSAGE_WIFI_P2P_PEER_STATE_CHANGED);
                        transitionTo(idleState);
                        break;
                    }
                    case MESSAGE_HOTSPOT_AP_STATE_CHANGED: {
                        mChannelCallBack.onChannelStateChanged(MESSAGE_HOTSPOT_AP_STATE_CHANGED);
                        transitionTo(idleState);
                        break;
                    }
                    default:
                    break;
                }
                return false;
            }

            @Override
            public void onStop() {
                Logger.debug(TAG, "AdvertiserStateMachine exit GoCreatedState");
            }
        }

        /**
         * Hotspot release and loss. Every case except the release request reports and returns to
         * idle.
         */
        class HotSpotStartedState extends BaseHandler {
            @Override
            public void onStart() {
                Logger.debug(TAG, "AdvertiserStateMachine enter HotSpotStartedState");
            }

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_ADVERTISER_STATE_RELEASE_HOTSPOT: {
                        // Only a failure of stopHotspot is reported from here. Success arrives
                        // later as HOTSPOT_STOPPED from onApStateChanged once the AP leaves the
                        // enabled state with mIsRemoving set.
                        turnOffLocalOnlyHotspot();
                        break;
                    }
                    case MESSAGE_ADVERTISER_STATE_HOTSPOT_STOPPED: {
                        Logger.debug(TAG, "hotspot has released");
                        mChannelCallBack
                                .onReleaseResult(true, MESSAGE_ADVERTISER_STATE_HOTSPOT_STOPPED);
                        transitionTo(idleState);
                        break;
                    }
                    // onWifiStateChanged posts this when Wi-Fi turns on while a hotspot advertiser
                    // is active, which is treated as losing the hotspot.
                    case MESSAGE_WIFI_STATE_CHANGED: {
                        mChannelCallBack.onChannelStateChanged(MESSAGE_WIFI_STATE_CHANGED);
                        transitionTo(idleState);
                        break;
                    }
                    case MESSAGE_ADVERTISER_STATE_HOTSPOT_STOPP_FAILED: {
                        mChannelCallBack.onReleaseResult(false,
                                MESSAGE_ADVERTISER_STATE_HOTSPOT_STOPP_FAILED);
                        transitionTo(idleState);
                        break;
                        }
                    case MESSAGE_ADVERTISER_STATE_HOTSPOT_START_FAILED: {
                        mChannelCallBack.onCreateResult(false, MESSAGE_ADVERTISER_STATE_HOTSPOT_START_FAILED,
                                null);
                        transitionTo(idleState);
                        break;
                    }
                    case MESSAGE_ADVERTISER_STATE_HOTSPOT_OFF: {
                        mChannelCallBack.onChannelStateChanged(MESSAGE_ADVERTISER_STATE_HOTSPOT_OFF);
                        transitionTo(idleState);
                        break;
                    }
                    default:
                    break;
                }
                return false;
            }

            @Override
            public void onStop() {
                Logger.debug(TAG, "AdvertiserStateMachine exit HotSpotStartedState");
            }
        }
    }

    /**
     * Two states. Disconnected handles connect requests and their outcomes, and connected handles
     * drops and releases. Disconnected's onStart deletes the station network and resets shared
     * fields when the role is discovery.
     */
    public class DiscoverStateMachine extends StateMachine {
        private DisconnectedState disconnectedState = new DisconnectedState();

        private ConnectedState connectedState = new ConnectedState();

        DiscoverStateMachine(Looper looper) {
            super("WifiChannelManager", looper);
            addState(disconnectedState);
            addState(connectedState);
            setInitialState(disconnectedState);
        }

        class DisconnectedState extends BaseHandler {
            @Override
            public void onStart() {
                Logger.debug(TAG, "DiscoverStateMachine enter DisconnectedState, "
                        + "mCurrentRole = " + mCurrentRole);
                // The network must be removed before resetVariables sets networkId back to -1,
                // otherwise the saved configuration would stay behind.
                if (mCurrentRole == ROLE_DISCOVERY) {
                    Logger.debug(TAG, "ROLE_DISCOVER resetVariable");
                    mWifiManager.removeNetwork(networkId);
                    mWifiManager.saveConfiguration();
                    resetVariables();
                }
            }

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Station join confirmed. The reported IP is this device's own address from
                    // WifiInfo, and the reconnect counters are cleared here because resetVariables
                    // leaves them alone.
                    case MESSAGE_CONNECT_STATE_IDLE_CONNECTED_SUCCESS: {
                        mChannelType = CHANNEL_TYPE_WIFI_ACCESSPOINT;
                        onConnectSuccess(mChannelType);
                        mChannelCallBack.onConnectResult(true, MESSAGE_CONNECT_STATE_IDLE_CONNECTED_SUCCESS,
                                getWifiIp(), session);
                        cancelConnectTimer();
                        transitionTo(connectedState);
                        reconnectCount = 0;
                        needReconnect = false;
                        break;
                    }
                    // Client joined a group. The IP reported is the IPv4 address of the local P2P
                    // group interface, looked up asynchronously, and is null when the group is
                    // null. The timer cancel and transition happen at once, before that answer. A
                    // SecurityException means no connect result is sent.
                    case MESSAGE_CONNECT_STATE_IDLE_P2P_GC_CONNECTED: {
                        mChannelType = CHANNEL_TYPE_P2P_CONNECTED;
                        onConnectSuccess(mChannelType);
                        try {
                            mWifiP2pManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {

                                @Override
                                public void onGroupInfoAvailable(WifiP2pGroup group) {
                                    String goIp = null;
                                    if (group != null) {
                                        goIp = getInterfaceIp(group.getInterface());
                                    }
                                    mChannelCallBack.onConnectResult(true,
                                            MESSAGE_CONNECT_STATE_IDLE_CONNECTED_SUCCESS, goIp, session);
                                }
                            });
                        } catch (SecurityException securityException) {
                            Logger.error(TAG, "SecurityException, when call requestGroupInfo()");
                        }
                        cancelConnectTimer();
                        transitionTo(connectedState);
                        break;
                    }
                    // Stays in the disconnected state without running resetVariables, so
                    // mIsChannelCreated and the session remain as they were and a new IDLE_CONNECT
                    // can retry.
                    case MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED: {
                        notifyConnectFailed();
                        mChannelCallBack.onConnectResult(false, MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED,
                                null, session);
                        cancelConnectTimer();
                        reconnectCount = 0;
                        needReconnect = false;
                        break;
                    }
                    case MESSAGE_DISCOVERY_STATE_WIFI_DISABLED: {
                        mChannelCallBack.onChannelStateChanged(MESSAGE_DISCOVERY_STATE_WIFI_DISABLED);
                        break;
                    }
                    // connectPending is cleared here, and cancelConnectTimer sets it again on
                    // success or failure. An obj that is not a ChannelInfo, including null, is
                    // ignored.
                    case MESSAGE_CONNECT_STATE_IDLE_CONNECT: {
                        connectPending = false;
                        if (msg.obj instanceof ChannelInfo) {
                            mRemotePeer = (ChannelInfo) msg.obj;
                            connectToChannel(mRemotePeer);
                        }
                        break;
                    }
                    default:
                    break;
                }
                return true;
            }

            @Override
            public void onStop() {
                Logger.debug(TAG, "DiscoverStateMachine exit DisconnectedState");
            }
        }

        /**
         * Drops and releases. Each loss event reports its own id and returns to disconnected,
         * which removes the station network and resets.
         */
        class ConnectedState extends BaseHandler {
            @Override
            public void onStart() {
                Logger.debug(TAG, "DiscoverStateMachine enter ConnectedState");
            }

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_DISCONNECTED: {
                        mChannelCallBack
                                .onChannelStateChanged(MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_DISCONNECTED);
                        transitionTo(disconnectedState);
                        break;
                    }
                    case MESSAGE_DISCOVERY_STATE_WIFI_DISABLED: {
                        mChannelCallBack.onChannelStateChanged(MESSAGE_DISCOVERY_STATE_WIFI_DISABLED);
                        transitionTo(disconnectedState);
                        break;
                    }
                    // A GC disconnect and a station release are both reported as a successful
                    // release with the NETWORK_RELEASED code.
                    case MESSAGE_CONNECT_STATE_IDLE_P2P_GC_DISCONNECTED:
                    case MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_RELEASED: {
                        mChannelCallBack
                                .onReleaseResult(true, MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_RELEASED);
                        transitionTo(disconnectedState);
                        break;
                    }
                    // A failed release keeps the machine connected, so the network is still in
                    // place.
                    case MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_RELEASE_FAILED: {
                        mChannelCallBack
                                .onReleaseResult(false, MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_RELEASE_FAILED);
                        break;
                    }
                    case MESSAGE_DISCOVERY_STATE_HOTSPOT_DISABLED: {
                        mChannelCallBack
                                .onChannelStateChanged(MESSAGE_DISCOVERY_STATE_HOTSPOT_DISABLED);
                        transitionTo(disconnectedState);
                        break;
                    }
                    case MESSAGE_CONNECT_STATE_IDLE_BLUETOOTH_CONNECT: {
                        mChannelCallBack.onChannelStateChanged(MESSAGE_CONNECT_STATE_IDLE_BLUETOOTH_CONNECT);
                        transitionTo(disconnectedState);
                        break;
                    }
                    default:
                    break;
                }
                return false;
            }

            @Override
            public void onStop() {
                Logger.debug(TAG, "DiscoverStateMachine exit ConnectedState");
            }
        }
    }

    /**
     * Only posts. The hotspot is started by IdleState on the machine's looper.
     */
    private void chooseHotspot() {
        Logger.debug(TAG, "choose hotspot");
        sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_CREATE_HOTSPOT);
    }

    /**
     * Needs HotspotManager, so API 26 or later. Every failure posts HOTSPOT_START_FAILED, which
     * IdleState turns into onCreateResult(false). A SecurityException is logged as location being
     * off. Success comes back through the HotspotCallback, which is given this manager.
     */
    private void createHotspot() {
        if (mWifiManager == null) {
            sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_HOTSPOT_START_FAILED);
            return;
        }
        if (mHotspotManager != null) {
            HotspotCallback callback = new HotspotCallback(this);
        try {
            mHotspotManager.startHotspot(callback);
        } catch (SecurityException securityException) {
            Logger.warn(TAG, "Exception, location is not enable, hotspot create failed");
          sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_HOTSPOT_START_FAILED);
        } catch (IllegalStateException illegalStateException) {
            Logger.error(TAG, "Exception, illegal state, hotspot create failed");
          sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_HOTSPOT_START_FAILED);
        }
        } else {
            Logger.warn(TAG, "Need >= O VERSION, create wifi channel failed");
          sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_HOTSPOT_START_FAILED);
        }
    }

    /**
     * Posts CREATE_GROUP. IdleState then calls createP2pGroup.
     */
    final void chooseP2pGroupOwner() {
        Logger.debug(TAG, "choose p2p GO");
        sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_CREATE_GROUP);
    }

    /**
     * The outcome arrives through CreateGroupListener, which is given this manager. A
     * SecurityException is turned into GROUP_CREATE_FAILED so that the caller still receives
     * onCreateResult. A null manager only logs and sends no result.
     */
    private void createP2pGroup() {
        Logger.debug(TAG, "start create Group");
        if (mWifiP2pManager == null) {
            Logger.warn(TAG, "mWifiP2pManager is null");
            return;
        }

        try {
            mWifiP2pManager.createGroup(mChannel, new CreateGroupListener(this));
        } catch(SecurityException securityException) {
            Logger.error(TAG, "SecurityException, when call createGroup(), create failed.");
            mIsGroupCreated = false;
            sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_WIFI_GROUP_CREATE_FAILED);
        }
    }

    /**
     * Used by createChannel after switching Wi-Fi on, with mChannelType already set to WIFI_P2P.
     */
    private void scheduleCreateHotspot() {
        CreateHotspotTask task = new CreateHotspotTask(this);
        NearbyScheduler.getInstance().execute(task);
    }

    /**
     * Two separate asynchronous queries fill localChannelInfo. The connection info sets the group
     * owner IP. The group info sets SSID, passphrase, capability flags and owner MAC, and only
     * this callback calls onCreateResult.
     */
    private void advertiseP2pGroup() {
        localChannelInfo.setChannelType(CHANNEL_TYPE_WIFI_P2P);

        mWifiP2pManager.requestConnectionInfo(mChannel, new WifiP2pManager.ConnectionInfoListener() {
            @Override
            public void onConnectionInfoAvailable(WifiP2pInfo p2pInfo) {
                InetAddress groupOwnerAddress = null;

                if (p2pInfo == null) {
                    Logger.error(TAG, "info is null");
                    return;
                } else {
                    groupOwnerAddress = p2pInfo.groupOwnerAddress;
                }
                if (groupOwnerAddress == null) {
                    Logger.error(TAG, "goAddress is null");
                    return;
                }
                String goAddress = groupOwnerAddress.getHostAddress();
                if (goAddress == null) {
                    Logger.error(TAG, "go host address is null");
                    return;
                }
                localChannelInfo.setIpAddress(goAddress);
            }
        });
        try {
            mWifiP2pManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    // A null group returns without any callback, so the caller gets no create
                    // result in this case.
                    if (group == null) {
                        return;
                    }
                    localChannelInfo.setSsid(group.getNetworkName());
                    localChannelInfo.setPassword(group.getPassphrase());
                    localChannelInfo.set5GHzSupported(is5GHzSupported());
                    localChannelInfo.setP2pSupported(mHasP2pFeature);
                    // Owner MAC of this group. The discovery side matches it against peer lists in
                    // setPeerListListener.
                    localChannelInfo.setMacAddress(group.getOwner().deviceAddress);

                    Logger.info(TAG,"[NEARBY_CONN]advertiser, GO MAC is "
                    + AddressMasker.maskAddress(localChannelInfo.getMacAddress()));

                    mChannelCallBack.onCreateResult(true,
                            MESSAGE_ADVERTISER_STATE_WIFI_GROUP_CREATED, localChannelInfo);
                }
            });
        } catch (SecurityException securityException) {
            Logger.error(TAG, "SecurityException, when call requestGroupInfo()");
            // Without group details the channel cannot be described, so the new group is torn
            // down.
            releaseP2pGroup();
        }
    }

    /**
     * Returns without calling back when there is no configuration, which includes the case of no
     * HotspotManager. Otherwise it marks the hotspot open and fills localChannelInfo from the
     * configuration, taking the IP from the first wlan interface found by getWlanIp.
     */
    private void notifyHotspotStarted() {
        WifiConfiguration wifiConfig = null;
        if (mHotspotManager != null) {
            wifiConfig = mHotspotManager.getWifiConfig();
        }
        if (wifiConfig == null) {
            Logger.error(TAG, "wifi configuration is null");
            return;
        }
        mIsHotSpotOpen = true;
        localChannelInfo.setSsid(wifiConfig.SSID);
        localChannelInfo.setPassword(wifiConfig.preSharedKey);
        localChannelInfo.setChannelType(CHANNEL_TYPE_HOTSPOT);
        localChannelInfo.set5GHzSupported(is5GHzSupported());
        localChannelInfo.setP2pSupported(mHasP2pFeature);
        localChannelInfo.setIpAddress(getWlanIp());
        mChannelCallBack.onCreateResult(true, MESSAGE_ADVERTISER_STATE_HOTSPOT_STARTED, localChannelInfo);
    }

    /**
     * Posted rather than run directly, so the stop happens only if the machine is in
     * HotSpotStartedState.
     */
    private void requestHotspotRelease() {
        sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_RELEASE_HOTSPOT);
    }

    /**
     * mIsGroupRemoving is shared with releaseP2pGroup, so this also returns while a group removal
     * holds the flag. Here it is set and cleared within the call and only guards stopHotspot
     * itself.
     */
    private void turnOffLocalOnlyHotspot() {
        Logger.warn(TAG, "start turn off local only hotspot");
        if (mIsGroupRemoving) {
            return;
        }
        mIsGroupRemoving = true;
        if (mHotspotManager != null) {
            if (!mHotspotManager.stopHotspot()) {
                sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_HOTSPOT_STOPP_FAILED);
            }
        }
        mIsGroupRemoving = false;
    }

    /**
     * Skips when no group is formed or a removal is already running. This method never clears
     * mIsGroupRemoving. The outcome arrives through RemoveGroupListener and the following P2P
     * connection broadcast.
     */
    private void releaseP2pGroup() {
        Logger.info(TAG, "start release channel WifiP2p");
        if (mWifiP2pManager == null || !mIsGroupCreated) {
            Logger.warn(TAG, "Group is not created, can not release");
            return;
        }

        if (mIsGroupRemoving) {
            return;
        }
        mIsGroupRemoving = true;
        mWifiP2pManager.removeGroup(mChannel, new RemoveGroupListener(this));
    }

    /**
     * The machine is null after unregisterStateReceiver or when the constructor returned early.
     * The message is then logged and dropped.
     */
    final void sendAdvertiserMessage(int msgId) {
        if (mAdvertiserStateMachine != null) {
            mAdvertiserStateMachine.sendMessage(msgId);
        } else {
            Logger.warn(TAG, "Advertiser state machine is null, send message failed, " + msgId);
        }
    }

    /**
     * info travels as msg.obj. DisconnectedState reads it only for IDLE_CONNECT.
     */
    private void sendDiscoverMessageWithInfo(int msgId, ChannelInfo info) {
        if (mDiscoverStateMachine != null) {
            mDiscoverStateMachine.sendMessage(msgId, info);
        } else {
            Logger.warn(TAG, "Discover state machine is null, send message failed, " + msgId);
        }
    }

    final void sendDiscoverMessage(int msgId) {
        if (mDiscoverStateMachine != null) {
            mDiscoverStateMachine.sendMessage(msgId);
        } else {
            Logger.warn(TAG, "Discover state machine is null, send message failed, " + msgId);
        }
    }

    /**
     * Cancels the timer, which also sets connectPending, and gives a fresh WifiSession and
     * ChannelInfo. reconnectCount, needReconnect and mRemotePeer are not touched here.
     */
    private void resetVariables() {
        Logger.debug(TAG, "reset variable");
        cancelConnectTimer();
        mCurrentRole = ROLE_NONE;
        mChannelType = CHANNEL_TYPE_NONE;
        networkId = -1;
        mIsGroupCreated = false;
        mIsRemoving = false;
        mIsChannelCreated = false;
        mIsP2pGcConnected = false;
        mIsGcConnecting = false;
        mIsGroupRemoving = false;
        mServiceId = null;
        mPeerListListener = null;
        // A new object rather than a cleared one, so a ChannelInfo already handed out in
        // onCreateResult keeps its values.
        localChannelInfo = new ChannelInfo();
        mConnectedSsid = null;

        // A fresh session is made on every reset, for either role.
        session = new WifiSession();
        if (mHotspotManager != null) {
            mHotspotManager.clearReservation();
        }
    }

    /**
     * Only ENABLED counts as on; every other Wi-Fi state counts as off. Hotspot advertiser and
     * Wi-Fi on posts WIFI_STATE_CHANGED. P2P advertiser and Wi-Fi off posts WIFI_DISABLED. P2P
     * advertiser and Wi-Fi on wakes sStateLock waiters. A discoverer with a connect started posts
     * WIFI_DISABLED when WifiManager itself reports Wi-Fi off.
     */
    private void onWifiStateChanged(int wifiState) {
        boolean isWifiEnabled = (wifiState == WifiManager.WIFI_STATE_ENABLED);
        if (isWifiEnabled && mChannelType == CHANNEL_TYPE_HOTSPOT
                && mCurrentRole == ROLE_ADVERTISER) {
            sendAdvertiserMessage(MESSAGE_WIFI_STATE_CHANGED);
        } else if (!isWifiEnabled && mChannelType == CHANNEL_TYPE_WIFI_P2P
                && mCurrentRole == ROLE_ADVERTISER) {
            sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_WIFI_DISABLED);
        } else if (isWifiEnabled &&
         mChannelType == CHANNEL_TYPE_WIFI_P2P
         && mCurrentRole == ROLE_ADVERTISER) {
            // notifyAll must be called while holding the same monitor, or it throws
            // IllegalMonitorStateException.
            synchronized(sStateLock) {
            sStateLock.notifyAll();
           }
        } else if (!mWifiManager.isWifiEnabled()
                && mCurrentRole == ROLE_DISCOVERY && mIsChannelCreated) {
            sendDiscoverMessage(MESSAGE_DISCOVERY_STATE_WIFI_DISABLED);
        }
    }

    /**
     * mIsHotSpotOpen follows every AP broadcast. For a hotspot advertiser, a release in progress
     * plus any non-enabled state posts HOTSPOT_STOPPED. DISABLED with no release pending posts
     * HOTSPOT_OFF. A discoverer with a connect started is told the hotspot went away.
     */
    private void onApStateChanged(int apState) {
        mIsHotSpotOpen = apState == WIFI_AP_STATE_ENABLED;
        if ((mChannelType == CHANNEL_TYPE_HOTSPOT)
                && (mCurrentRole == ROLE_ADVERTISER)) {
            if (mIsRemoving && !mIsHotSpotOpen) {
                mIsRemoving = false;
                sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_HOTSPOT_STOPPED);
            }

            // Example: after a release, state 11 first clears mIsRemoving and posts STOPPED, then
            // this check also passes and posts HOTSPOT_OFF. By then the machine has moved to idle,
            // and IdleState has no case for that id.
            if (!mIsRemoving && apState == WIFI_AP_STATE_DISABLED) {
                sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_HOTSPOT_OFF);
            }
        } else if (mCurrentRole == ROLE_DISCOVERY && !mIsHotSpotOpen && mIsChannelCreated) {
            sendDiscoverMessage(MESSAGE_DISCOVERY_STATE_HOTSPOT_DISABLED);
        } else {
            Logger.debug(TAG, "not handle AP_STATE_CHANGED_ACTION");
        }
    }

    /**
     * On disconnect a discoverer posts a release completion while removing, or a drop if it had
     * joined as a station. On connect, while a discovery connect is active and Wi-Fi is on, the
     * SSID decides the outcome: a match means success, and a mismatch means disconnect and retry,
     * then failure once the limit is reached.
     */
    private void onWifiNetworkChanged(boolean isConnected) {
        if (!isConnected) {
            if (mCurrentRole != ROLE_DISCOVERY) {
                return;
            }
            if (mIsRemoving) {
                sendDiscoverMessage(MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_RELEASED);
            } else if (mChannelType == CHANNEL_TYPE_WIFI_ACCESSPOINT) {
                sendDiscoverMessage(MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_DISCONNECTED);
            } else {
            Logger.debug(TAG, "not handle NETWORK_STATE_CHANGED_ACTION");
          }
        } else {
            if (!mIsChannelCreated || !(mCurrentRole == ROLE_DISCOVERY))  {
          Logger.debug(TAG, "not handle NETWORK_STATE_CHANGED_ACTION");
          return;
         }
        if (!mWifiManager.isWifiEnabled()) {
          Logger.debug(TAG, "not handle NETWORK_STATE_CHANGED_ACTION");
          return;
         }
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            // mConnectedSsid holds the SSID in double quotes, the form WifiInfo.getSSID() returns
            // for UTF-8 names, so both sides compare directly.
            if (mConnectedSsid != null && (wifiInfo != null) && mConnectedSsid
            .equals(wifiInfo.getSSID())) {
                sendDiscoverMessage(MESSAGE_CONNECT_STATE_IDLE_CONNECTED_SUCCESS);
                 Logger.debug(TAG, "[NEARBY_CONN]sta connect success");
                 return;
            }
            if (mConnectedSsid != null && (wifiInfo != null) && !mConnectedSsid
            .equals(wifiInfo.getSSID())) {
                // Retry trace: count 0 becomes 1 and connectViaSta adds the network again. Count 1
                // becomes 2, and connectViaSta now returns before adding anything. The next
                // wrong-network broadcast, with count 2, fails the connect. If disconnect()
                // returns false, nothing else happens for this broadcast.
                if (reconnectCount < 2) {
                Logger.info(TAG, "connect a wrong wifi,disconnect it,then reconnect it again");
                boolean isDisconnected = mWifiManager.disconnect();
                if (isDisconnected) {
                mWifiManager.disableNetwork(networkId);
                mWifiManager.removeNetwork(networkId);
                needReconnect = true;
                reconnectCount++;
                connectViaSta(mRemotePeer);
                 return;
                }
            } else {
            // If removal fails, the method returns without reporting, and any scheduled connect
            // timeout stays active.
            boolean isRemoved = mWifiManager.removeNetwork(networkId);
            if (!isRemoved) {
                return;
            }
            notifyFailure("STA connect failed");
            sendDiscoverMessage(MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED);
            Logger.debug(TAG, "can not connect the right wifi,and be of two times or above");
          }
          } else {
          Logger.debug(TAG, "not handle expectedStaSsid not match wifiInfo.getSSID()");
         }
        }
    }

    /**
     * mIsGroupCreated is updated before the null check, so it changes even on broadcasts that
     * carry no NetworkInfo.
     */
    private void onP2pConnectionChanged(WifiP2pInfo p2pInfo, NetworkInfo networkInfo) {
        mIsGroupCreated = (p2pInfo != null && p2pInfo.groupFormed);
        if (networkInfo == null) {
            return;
        }

        // An advertiser posts GROUP_CREATED on every broadcast with a formed group, and
        // GoCreatedState ignores repeats. Removal completion is inferred from a broadcast without
        // a formed group while mIsRemoving is set.
        if (mIsGroupCreated && (mCurrentRole == ROLE_ADVERTISER)) {
            sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_WIFI_GROUP_CREATED);
        } else if (mIsRemoving && (mCurrentRole == ROLE_ADVERTISER)) {
            sendAdvertiserMessage(MESSAGE_ADVERTISER_STATE_WIFI_GROUP_REMOVED);
        } else if (mIsP2pGcConnected
                && mCurrentRole == ROLE_DISCOVERY
                && networkInfo.isConnected()) {
            sendDiscoverMessage(MESSAGE_CONNECT_STATE_IDLE_P2P_GC_CONNECTED);
        } else if (mIsP2pGcConnected
                && mCurrentRole == ROLE_DISCOVERY
                && networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
            mIsP2pGcConnected = false;
            sendDiscoverMessage(MESSAGE_CONNECT_STATE_IDLE_P2P_GC_DISCONNECTED);
        } else {
            Logger.debug(TAG, "not handle WIFI_P2P_CONNECTION_CHANGED_ACTION");
        }
    }

    /**
     * Any P2P state other than ENABLED ends an advertiser's group-owner channel. Discovery roles
     * are not affected.
     */
    private void onP2pPeerStateChanged(int wifiP2pPeerState) {
        boolean isP2pPeerFound = (wifiP2pPeerState == WifiP2pManager.WIFI_P2P_STATE_ENABLED);
        if (mIsGroupCreated && !isP2pPeerFound && (mCurrentRole == ROLE_ADVERTISER)) {
            sendAdvertiserMessage(MESSAGE_WIFI_P2P_PEER_STATE_CHANGED);
        }
    }

    /**
     * Only logs; mChannel keeps the channel created in the constructor.
     */
    @Override
    public void onChannelDisconnected() {
        Logger.debug(TAG, "on p2p Channel Disconnected");
    }

    /**
     * Only WIFI_P2P and HOTSPOT peers are accepted; otherwise the connect fails at once. The
     * session is tagged with the peer's channel type, which notifyRoleConnected later reads to
     * build the link label.
     */
    private void connectToChannel(ChannelInfo remoteDevice) {
        if (remoteDevice == null || !isValidChannelType(remoteDevice.getChannelType()))  {
            notifyFailure("Wifi channel config unavailable");
            sendDiscoverMessage(MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED);
            return;
        }
        // From here on, discovery-side broadcast handlers react to Wi-Fi, AP and network changes.
        mIsChannelCreated = true;
        session = new WifiSession();
        notifyProgress(remoteDevice.getChannelType());
        if (!isWifiEnabled()) {
            connectOrEnableWifi(remoteDevice);
        } else {
            connectAsScanner(remoteDevice);
        }
    }
    /**
     * Records the peer's channel type, not this device's. A null session is skipped.
     */
    private void notifyProgress(int channelType) {
        if (session != null) {
            session.setChannelType(channelType);
        }
    }

    /**
     * Reached only with Wi-Fi off. An open local hotspot blocks switching Wi-Fi on. Otherwise the
     * station connect is tried as soon as setWifiEnabled returns true. Both refusals report a
     * failure reason and CONNECTED_FAILED.
     */
    private void connectOrEnableWifi(ChannelInfo remoteDevice) {
        String reason;
        if (mIsHotSpotOpen) {
            Logger.warn(TAG, "connect channel, hotspot is working");
            reason = "Hotspot occupied";
        } else if (setWifiEnabled(true)) {
        connectViaSta(remoteDevice);
            return;
        } else {
            Logger.warn(TAG, "connect channel, cannot enable wifi");
            reason = "Wifi enable failed";
        }
        notifyFailure(reason);
        sendDiscoverMessage(MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED);
    }

    /**
     * Already being on the peer's SSID counts as immediate success. Otherwise, unless the
     * reconnect limit is reached, it leaves any other network, arms the timeout only on the first
     * attempt, adds a WPA configuration, and enables it with disableOthers true. Success is
     * confirmed later by onWifiNetworkChanged comparing SSIDs.
     */
    private void connectViaSta(ChannelInfo remoteDevice) {
        Logger.debug(TAG, "use STA to connect wifi channel");
        ChannelInfo local = getCurrentWifiInfo();
        if (local != null && remoteDevice.getSsid().equals(local.getSsid())) {
          Logger.warn(TAG, "already connected same ssid");
         sendDiscoverMessage(MESSAGE_CONNECT_STATE_IDLE_CONNECTED_SUCCESS);
         return;
        }
        if (reconnectCount >= 2) {
       Logger.debug(TAG, "reconnect be of two times or above,no need to do it again!");
         return;
        }
        // getCurrentWifiInfo never returns null, so this disconnect runs whenever the SSIDs
        // differ, connected or not.
        if ((local != null) && !remoteDevice.getSsid().equals(local.getSsid())) {
          Logger.info(TAG, "it's already connect other wifi,disconnect it first");
          mWifiManager.disconnect();
        }
        if (!needReconnect) {
            scheduleConnectTimeout();
        }
        String staSsid = remoteDevice.getSsid();
        String staPwd = remoteDevice.getPassword();
        WifiConfiguration config = new WifiConfiguration();
        // Both SSID and key are wrapped in double quotes, so an SSID of abc is stored as "abc"
        // with the quotes.
        config.SSID = "\"" + staSsid + "\"";
        config.preSharedKey = "\"" + staPwd + "\"";
        networkId = mWifiManager.addNetwork(config);

        // If addNetwork fails, a saved configuration with the same quoted SSID is reused.
        if (networkId == -1) {
            networkId = findNetworkId(config.SSID);
        }
        // If both lookups gave -1, enableNetwork fails here and the attempt is reported as failed.
        if (!mWifiManager.enableNetwork(networkId, true)) {
            Logger.warn(TAG, "unable to connect network " + networkId);
            notifyFailure("STA connect failed");
            sendDiscoverMessage(MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED);
        } else {
            Logger.debug(TAG, "enableNetwork execute success");
            // Stored in quoted form, which is the value onWifiNetworkChanged compares against.
            mConnectedSsid = config.SSID;
        }
    }

    /**
     * Never returns null. It writes into the shared localChannelInfo and returns that same object,
     * so callers see later changes to it. Without the managers, or without connection info, it
     * returns a fresh empty ChannelInfo whose SSID does not match the peer's.
     */
    private ChannelInfo getCurrentWifiInfo() {
        if (mConnectivityManager != null && mWifiManager != null) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return new ChannelInfo();
            }
            // Drops the first and last character, the quotes that getSSID adds around a UTF-8
            // name.
            String ssid = SafeString.substring(wifiInfo.getSSID(), 1, wifiInfo.getSSID().length() - 1);
            String bssid = wifiInfo.getBSSID();
            int ipAddress = wifiInfo.getIpAddress();
            if (ipAddress == 0) {
                Logger.info(TAG, "null valid ip");
            }
            // WifiInfo gives the address with the first octet in the low byte. Example: 0x0101A8C0
            // becomes 192.168.1.1. An unassigned address of zero becomes 0.0.0.0.
            String ip = (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
                    + ((ipAddress >> 16) & 0xff) + "." + ((ipAddress >> 24) & 0xff);
            localChannelInfo.setSsid(ssid);
            localChannelInfo.setBssid(bssid);
            localChannelInfo.setIpAddress(ip);
            localChannelInfo.set5GHzSupported(is5GHzSupported());
            localChannelInfo.setP2pSupported(mHasP2pFeature);
            return localChannelInfo;
        } else {
            return new ChannelInfo();
        }
    }

    /**
     * Removes the saved station network instead of only disconnecting. Success posts
     * NETWORK_RELEASED at once, and the later disconnect broadcast posts it again after the
     * machine has moved to disconnected, which has no case for it. With Wi-Fi off or no network,
     * no release result is sent.
     */
    private void disconnectWifi() {
        if (!mWifiManager.isWifiEnabled() || networkId == -1) {
            Logger.warn(TAG, "wifi is not enabled or valid");
            return;
        }
        if (mWifiManager.removeNetwork(networkId)) {
            Logger.debug(TAG, "disconnect wifi success");
            sendDiscoverMessage(MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_RELEASED);
        } else {
            Logger.warn(TAG, "disconnect wifi failed");
            sendDiscoverMessage(MESSAGE_DISCOVERY_STATE_WIFI_NETWORK_RELEASE_FAILED);
        }
    }

    /**
     * Also sets connectPending to true, which IDLE_CONNECT clears. With no task scheduled, only
     * the flag changes.
     */
    final void cancelConnectTimer() {
        connectPending = true;
        if (mTimeoutTask != null) {
            mTimeoutTask.cancel();
        }
    }

    /**
     * The timeout length comes from NearbyConfig. mTimeoutTask ends up holding the task returned
     * by schedule, which cancelConnectTimer later cancels.
     */
    private void scheduleConnectTimeout() {
        mTimeoutTask = new ConnectTimeoutTask(this);
        TimerScheduler.getInstance();
        mTimeoutTask = TimerScheduler.schedule(mTimeoutTask,
                NearbyConfig.getWifiConnectTimeout());
    }

    /**
     * Only records Failed on the session. The callback is notified by the caller.
     */
    final void notifyConnectFailed() {
        notifyConnectResult(false);
    }

    /**
     * notifyFailure only sets the session description, so here it records a success text after the
     * result is set to Success.
     */
    private void onConnectSuccess(int transferType) {
        notifyConnectResult(true);
        notifyFailure("Wifi connect success");
        notifyRoleConnected(transferType);
    }

    private void notifyConnectResult(boolean isConnected) {
        if (session == null) {
            return;
        }
        session.setResult(isConnected ? "Success" : "Failed");
    }

    private void notifyFailure(String reason) {
        if (session != null) {
            session.setDescription(reason);
        }
    }

    /**
     * Example: a station joining a P2P group owner is labeled STA->GO, a station joining a hotspot
     * STA->HOTSPOT, and a client joining a group GC->GO. Any other type, or a null session, leaves
     * the label unset.
     */
    private void notifyRoleConnected(int transferType) {
        String transferTag;
        if (session == null) {
            return;
        }
        if (transferType == CHANNEL_TYPE_WIFI_ACCESSPOINT) {
            // The session's channel type is the peer's, copied by notifyProgress.
            if (session.getChannelType() == CHANNEL_TYPE_WIFI_P2P) {
                transferTag = "STA->GO";
            } else {
                transferTag = "STA->HOTSPOT";
            }
        } else if (transferType == CHANNEL_TYPE_P2P_CONNECTED) {
            transferTag = "GC->GO";
        } else {
            return;
        }
        session.setLinkType(transferTag);
    }

    /**
     * Reached with Wi-Fi on. Without a Wi-Fi connection, it joins as a station. When connected and
     * the peer is a P2P group owner, a MAC other than the fixed literal uses a P2P client connect,
     * which keeps the current network. With that literal, the station path is used only when
     * isIoChannelOnWifi returns true; otherwise it fails as occupied. Hotspot peers always use the
     * station path.
     */
    private void connectAsScanner(ChannelInfo remoteDevice) {
        if (!isWifiConnected()) {
            connectViaSta(remoteDevice);
            return;
        }
        if (remoteDevice.getChannelType() == CHANNEL_TYPE_WIFI_P2P) {
           Logger.info(TAG, "[NEARBY_CONN]scanner, GO MAC is "
           + AddressMasker.maskAddress(remoteDevice.getMacAddress()));
      // Compared as exact text, so a MAC with different letter case is treated as not equal to the
      // literal.
      if (!remoteDevice.getMacAddress().equals("02:00:00:00:00:00")) {
        connectToGroupOwner(remoteDevice);
        return;
      } else {
        if (!isIoChannelOnWifi()) {
            notifyFailure("Iochannel occupied");
            sendDiscoverMessage(MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED);
            return;
          }
        }
  }
        connectViaSta(remoteDevice);
    }

    /**
     * Arms the timeout first, so a later failure or success cancels it. The connect is refused if
     * this device already has a P2P group whose interface holds an IPv4 address. Otherwise a
     * listener is installed for the owner's MAC, known peers are requested and discovery starts.
     * The connect itself begins in onPeersAvailable.
     */
    private void connectToGroupOwner(ChannelInfo groupOwner) {
        scheduleConnectTimeout();
        try {
            mWifiP2pManager.requestGroupInfo(mChannel, new WifiP2pManager.GroupInfoListener() {
           @Override
            public void onGroupInfoAvailable(WifiP2pGroup group) {
                if (group != null && getInterfaceIp(group.getInterface()) != null)  {
                Logger.warn(TAG, "p2p in use, connect failed");
                    notifyFailure("P2P occupied");
                    sendDiscoverMessage(MESSAGE_CONNECT_STATE_IDLE_CONNECTED_FAILED);
                } else {
                    Logger.debug(TAG, "use GC to connect GO");
                    setPeerListListener(groupOwner.getMacAddress());
                    mWifiP2pManager.requestPeers(mChannel, mPeerListListener);
                    discoverPeers(groupOwner.getMacAddress());
                }
            }
         });
        } catch (SecurityException securityException) {
            Logger.error(TAG, "SecurityException, when call requestGroupInfo()");
        }
    }

    /**
     * The outcome goes to DiscoverPeersListener, which is given this manager and the target MAC.
     */
    private void discoverPeers(String mac) {
        try {
            mWifiP2pManager.discoverPeers(mChannel, new DiscoverPeersListener(this, mac));
        } catch (SecurityException securityException) {
            Logger.error(TAG, "SecurityException, when call discoverPeers().");
        }
    }

    /**
     * A null manager is logged and treated as Wi-Fi off, which pushes callers toward enabling
     * Wi-Fi.
     */
    final boolean isWifiEnabled() {
        if (mWifiManager != null) {
            return mWifiManager.isWifiEnabled();
        } else {
        Logger.error(TAG, "mWifiManager is null.");
            return false;
        }
    }

    private boolean setWifiEnabled(boolean isEnabled) {
        if (mWifiManager != null) {
            return mWifiManager.setWifiEnabled(isEnabled);
        } else {
            Logger.error(TAG, "mWifiManager is null.");
            return false;
        }
    }

    /**
     * Returns true only when a current IO channel exists and its link type is not
     * IO_CHANNEL_TYPE_WIFI. No channel, or a Wi-Fi one, returns false, which connectAsScanner
     * treats as occupied.
     */
    private boolean isIoChannelOnWifi() {
        Channel channel = ChannelManager.getInstance().getCurrentChannel();
        if (channel != null && channel.getLinkInfo().getType()
        != IO_CHANNEL_TYPE_WIFI) {
            Logger.warn(TAG, "[NEARBY_CONN]MAC default, use STA to connect GO");
            return true;
        }
        Logger.warn(TAG, "MAC default, ioChannel is based on wifi");
        return false;
    }

    /**
     * Local-only hotspot needs API 26, the same bound the constructor uses for HotspotManager.
     */
    private boolean isHotspotSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the active network is Wi-Fi and connected. No active network gives false.
     */
    private boolean isWifiConnected() {
        NetworkInfo networkInfo = NetworkUtil.getActiveNetworkInfo(mConnectivityManager);
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected();
    }

    /**
     * Only the two advertiser types are accepted for a remote peer. The discovery-side types 3 and
     * 4 are rejected.
     */
    private boolean isValidChannelType(int type) {
        if (type != CHANNEL_TYPE_WIFI_P2P
                && type != CHANNEL_TYPE_HOTSPOT) {
            Logger.error(TAG, "advertiser channel type error:" + type);
            return false;
        }
        return true;
    }

    /**
     * Same byte order as getCurrentWifiInfo: 0x0101A8C0 becomes 192.168.1.1. Returns null only
     * when there is no manager or no connection info.
     */
    private String getWifiIp() {
        if (mWifiManager != null) {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                int ipAddress = wifiInfo.getIpAddress();
                return (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff)
                        + "." + ((ipAddress >> 16) & 0xff) + "."
                        + ((ipAddress >> 24) & 0xff);
            }
        }
        return null;
    }
    /**
     * Returns the first IPv4 address in enumeration order and skips IPv6 ones. Returns null when
     * the interface has none.
     */
    private String getIpv4Address(NetworkInterface networkInterface) {
        String ipv4Address = null;
        Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
        while (enumIpAddr.hasMoreElements()) {
            InetAddress inetAddress = enumIpAddr.nextElement();
            if (inetAddress instanceof Inet4Address) {
                ipv4Address = inetAddress
                        .getHostAddress();
                break;
            }
        }
        return ipv4Address;
    }

    /**
     * Takes the first enumerated interface whose name contains wlan and returns its IPv4, or null,
     * without trying later wlan interfaces. Enumeration failure also yields null.
     */
    private String getWlanIp() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (networkInterfaces
                    .hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces
                        .nextElement();
                if (networkInterface.getName().length() >= 4
                    && networkInterface.getName().contains("wlan")) {
                    return getIpv4Address(networkInterface);
                }
            }
        } catch (SocketException ex) {
            Logger.error(TAG, "Exception happened in getHotspotIp");
        }
        Logger.info(TAG, "null valid wlan ip");
        return null;
    }
    /**
     * Needs an exact interface name, as given by WifiP2pGroup.getInterface(). A null name, no
     * match or an enumeration error all return null.
     */
    private String getInterfaceIp(String ifName) {
        if (ifName == null) {
            return null;
        }
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (networkInterfaces
                    .hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces
                        .nextElement();
                if (networkInterface.getName().equals(ifName)) {
                    return getIpv4Address(networkInterface);
                }
            }
        } catch (SocketException ex) {
            Logger.error(TAG, "Exception happened in getGcIp");
        }
        return null;
    }

    /**
     * Uses push-button WPS. mIsGcConnecting is set before the call so that peer lists arriving
     * meanwhile do not start another connect. The outcome goes to ConnectListener.
     */
    private void connectP2pDevice(String mac) {
            mIsGcConnecting = true;
            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = mac;
            config.wps.setup = WpsInfo.PBC;
            Logger.debug(TAG, "start gc Connect");
        try {
            mWifiP2pManager.connect(mChannel, config, new ConnectListener(WifiChannelManager.this));
        } catch (SecurityException securityException) {
            Logger.error(TAG, "SecurityException, when call connect().");
        }

    }

    /**
     * Each answer replaces mPeerDevices. The first device whose address equals mac is connected,
     * and only while neither connected nor connecting. It serves requestPeers answers from
     * connectToGroupOwner and from onReset.
     */
    private void setPeerListListener(final String mac) {
        mPeerListListener = new WifiP2pManager.PeerListListener() {
            @Override
            public void onPeersAvailable(WifiP2pDeviceList newPeers) {
                Logger.debug(TAG, "onPeersAvailable");
                mPeerDevices.clear();
                mPeerDevices.addAll(newPeers.getDeviceList());
                for (WifiP2pDevice device : mPeerDevices) {
                    if (!mIsP2pGcConnected && device.deviceAddress.equals(mac) && !mIsGcConnecting) {
                        Logger.debug(TAG, "p2p device matched");
                        connectP2pDevice(mac);
                        break;
                }
            }
          }
        };
    }

    /**
     * False from the moment an IDLE_CONNECT is handled until cancelConnectTimer runs on success,
     * failure or reset.
     */
    boolean connectPending = false;

    /**
     * Matches a saved configuration by exact SSID string, quotes included, since connectViaSta
     * passes config.SSID. Returns -1 when the list cannot be read (including after a
     * SecurityException), is empty, has no match, or the match has a negative id.
     */
    private int findNetworkId(String ssid) {
        List<WifiConfiguration> networkList = null;
        try {
          networkList = mWifiManager.getConfiguredNetworks();
        } catch (SecurityException securityException) {
            Logger.error(TAG, "SecurityException, when call getConfiguredNetworks().");
        }
        if (networkList == null) {
          Logger.error(TAG, "Get configured network list fail.");
          return -1;
        }
        if (networkList.isEmpty()) {
          Logger.error(TAG, "Configured network list is empty.");
          return -1;
        }
        for (WifiConfiguration network : networkList) {
            if (network.SSID != null && network.SSID.equals(ssid)) {
              Logger.info(TAG, "Find configured networkId " + network.networkId);
              return (network.networkId >= 0) ? network.networkId : -1;
            }
        }
        return -1;
    }

}
