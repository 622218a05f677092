package com.huawei.hms.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.hms.nearby.framework.internal.ApplicationHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The requesting phone is a NearbyConnection over a TCP WifiPipe on loopback; the far end is the
 * broadcaster's NearbyConnection on the accepted socket, as the advertiser builds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyConnectTest {
    private ServerSocket server;
    private Socket farSocket;
    private ServiceController controller;
    private NearbyConnection local;
    private NearbyConnection peer;
    private final AppCallback localApp = new AppCallback();
    private final AppCallback peerApp = new AppCallback();

    @Before
    public void setUp() throws Exception {
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication());
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        server.setSoTimeout(5000);

        EndpointManager localRegistry = new EndpointManager("LOCAL001", 1);
        EndpointInfo found = new EndpointInfo((byte) 4);
        found.setCapability((byte) 4);
        found.setIpAddress(server.getInetAddress().getHostAddress(), server.getLocalPort());
        found.setName("PeerPhone");
        found.setAuthToken("svc");
        found.setPeerInfo(InnerPolicy.P2P);
        localRegistry.onDiscoveredEndpointInfoReceived("PEER0001", found);

        // As ServiceController.requestConnection does it.
        controller = new ServiceController("LOCAL001", 1);
        local = new NearbyConnection("PEER0001", localRegistry, Looper.getMainLooper(),
            new EndpointConflictResolver(controller));
        local.setResultCode(1);
        ConnectionParams params = new ConnectionParams("LocalPhone", "svc", null, "PEER0001", (byte) 0, (byte) 0);
        assertEquals(0, local.requestConnection(params, localApp, null, null));
        controller.connections.put("PEER0001", local);
        shadowOf(Looper.getMainLooper()).idle();

        // As the advertiser does it for an incoming pipe.
        farSocket = server.accept();
        peer = new NearbyConnection(null, false, new EndpointManager("PEER0001", 2), Looper.getMainLooper());
        peer.setResultCode(2);
        peer.initialize(peerApp, new EndpointConflictResolver(new ServiceController("PEER0001", 2)),
            new WifiPipe(farSocket), "svc");
        waitFor(() -> localApp.authCode != null && peerApp.authCode != null, 5000);
    }

    @After
    public void tearDown() throws IOException {
        local.disconnectFromEndpoint();
        peer.disconnectFromEndpoint();
        server.close();
    }

    @Test
    public void requestReachesEstablishWithPeerNameAndAuthCode() {
        assertEquals("PeerPhone", localApp.name);
        assertEquals("LocalPhone", peerApp.name);
        assertEquals(8, localApp.authCode.length());
        assertEquals(localApp.authCode, peerApp.authCode);
        assertEquals(0, localApp.requestResult);
    }

    @Test
    public void bothAcceptingGivesResultZeroThenWifiUpgrade() {
        Acceptor acceptor = new Acceptor();
        assertEquals(0, local.acceptConnection(acceptor));
        assertEquals(0, peer.acceptConnection(new Acceptor()));
        waitFor(() -> localApp.result != null && peerApp.result != null, 5000);
        assertEquals(0, (int) localApp.result);
        assertEquals(0, (int) peerApp.result);
        // The link is TCP already: the upgrade reports it without a new radio link.
        waitFor(() -> acceptor.wifiConnected, 5000);
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), ChannelManager.getInstance().getP2pIp());
    }

    @Test
    public void peerRejectingGives8010AndRemovesTheConnection() {
        assertEquals(0, local.acceptConnection(new Acceptor()));
        assertEquals(0, peer.rejectConnection());
        waitFor(() -> localApp.result != null && !controller.connections.containsKey("PEER0001"), 5000);
        assertEquals(8010, (int) localApp.result);
        assertNull(localApp.disconnected);
    }

    @Test
    public void farEndClosingGivesDisconnected() throws IOException {
        connectBoth();
        farSocket.close();
        waitFor(() -> localApp.disconnected != null, 5000);
        assertEquals("PEER0001", localApp.disconnected);
        assertFalse(controller.connections.containsKey("PEER0001"));
    }

    @Test
    public void missedHeartbeatEndsTheConnection() {
        connectBoth();
        // Answered PINGs keep the connection past the failure limit (8 ticks of 1 s).
        long end = System.currentTimeMillis() + 9500;
        waitFor(() -> System.currentTimeMillis() > end, 12000);
        assertNull(localApp.disconnected);
        // The far end stays connected but stops answering PINGs.
        peer.getPipeSession().heartbeatMonitor.stop();
        waitFor(() -> localApp.disconnected != null, 20000);
        assertEquals("PEER0001", localApp.disconnected);
    }

    @Test
    public void peerSilentBeforeAcceptingEndsTheRequest() {
        // No data engine exists before both accept; the heartbeat failure still ends the link.
        peer.getPipeSession().heartbeatMonitor.stop();
        waitFor(() -> localApp.result != null, 20000);
        assertEquals(8060, (int) localApp.result);
        assertFalse(controller.connections.containsKey("PEER0001"));
    }

    @Test
    public void timerTaskThatThrowsLeavesTheOtherTasksRunning() throws InterruptedException {
        CountDownLatch later = new CountDownLatch(1);
        TimerScheduler.schedule(new TimerTask() {
            @Override
            public void run() {
                later.countDown();
            }
        }, 300);
        TimerScheduler.schedule(new TimerTask() {
            @Override
            public void run() {
                throw new IllegalStateException("task fault");
            }
        }, 0);
        assertTrue(later.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void frameWithBadLengthBreaksTheStream() throws IOException {
        byte[] tooLong = {6, 0x7f, 0, 0, 0, 1};
        byte[] negative = {6, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, 1};
        byte[] truncated = {6, 0, 0, 0, 5, 1, 2};
        for (byte[] frame : new byte[][] {tooLong, negative, truncated}) {
            try {
                Tlv.read(new ByteArrayInputStream(frame));
                fail("frame accepted");
            } catch (IOException expected) {
                // the link is given up
            }
        }
    }

    @Test
    public void unknownTypeOrBadValueIsSkippedAndNextFrameRead() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {99, 0, 0, 0, 2, 1, 1});
        out.write(new byte[] {6, 0, 0, 0, 2, 1, 1});
        Tlv.write(new HeartBeatTlv((byte) 2), out);
        InputStream in = new ByteArrayInputStream(out.toByteArray());
        assertNull(Tlv.read(in));
        assertNull(Tlv.read(in));
        Tlv next = Tlv.read(in);
        assertTrue(next instanceof HeartBeatTlv);
        assertEquals(2, ((HeartBeatTlv) next).getCommand());
    }

    private void connectBoth() {
        local.acceptConnection(new Acceptor());
        peer.acceptConnection(new Acceptor());
        waitFor(() -> localApp.result != null && peerApp.result != null, 5000);
        assertEquals(0, (int) localApp.result);
    }

    private static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static class AppCallback extends ConnectionLifecycleCallback {
        volatile String name;
        volatile String authCode;
        volatile Integer result;
        volatile int requestResult = -1;
        volatile String disconnected;

        @Override
        public void onEstablish(String endpointId, ConnectionDetails details, ConnectResultInfo info) {
            name = details.getEndpointName();
            authCode = details.getAuthCode();
        }

        @Override
        public void onResult(String endpointId, int code, InnerChannelPolicy policy, ConnectResultInfo info) {
            result = code;
        }

        @Override
        public void onRequestResult(String endpointId, int reason) {
            if (requestResult == -1) {
                requestResult = reason;
            }
        }

        @Override
        public void onDisconnected(String endpointId) {
            disconnected = endpointId;
        }
    }

    private static class Acceptor extends ConnectionAcceptor {
        volatile boolean wifiConnected;

        @Override
        public void onWifiConnected(WifiSession wifiSession) {
            wifiConnected = true;
        }

        @Override
        public void onReceived(int client, String endpointId, DataPayload dataPayload) {
        }

        @Override
        public void onReport(TransferReportInfo reportInfo) {
        }

        @Override
        public void onTransferUpdate(String endpointId, TransferUpdate update, TransferProgress progress) {
        }
    }
}
