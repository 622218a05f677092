package com.huawei.hms.nearby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Process;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectLifecycleListener;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;
import com.huawei.hms.nearby.framework.internal.ApplicationHolder;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Data between two ends of one connection: the near end is the app's sender (public API, this
 * uid), the far end a broadcaster under a second uid, joined over the Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyTransferTest {
    private static final String SERVICE_ID = "com.welmero.ovh";
    private static final String MAC = "11:22:33:44:55:66";
    private final int farUid = Process.myUid() + 1;

    private Application app;
    private BluetoothAdapter adapter;
    private ConnectionService service;
    private DiscoveryEngine engine;
    private final AtomicReference<String> farId = new AtomicReference<>();
    private final AtomicReference<Integer> nearResult = new AtomicReference<>();
    private final List<String> farEvents = new CopyOnWriteArrayList<>();
    private final List<Data> farReceived = new CopyOnWriteArrayList<>();
    private final List<String> nearUpdates = new CopyOnWriteArrayList<>();
    private volatile boolean held = false;

    private final DataCallback farData = new DataCallback() {
        @Override
        public void onReceived(String endpointId, Data data) {
            farEvents.add("received " + data.getId());
            farReceived.add(data);
        }

        @Override
        public void onTransferUpdate(String endpointId, TransferStateUpdate update) {
            farEvents.add("update " + update.getDataId() + " " + update.getStatus());
        }
    };

    private final DataCallback nearData = new DataCallback() {
        @Override
        public void onReceived(String endpointId, Data data) {
        }

        @Override
        public void onTransferUpdate(String endpointId, TransferStateUpdate update) {
            nearUpdates.add(update.getDataId() + " " + update.getStatus());
        }
    };

    private final ConnectLifecycleListener farLifecycle = new ConnectLifecycleListener() {
        @Override
        public void onEstablish(String endpointId, ConnectInfo connectInfo) {
            service.acceptConnection(farUid, endpointId,
                new DataCallbackWrapper(DiscoveryEngineCallbackHandler.getInstance(), farData));
        }

        @Override
        public void onResult(String endpointId, int statusCode, ChannelPolicy channelPolicy) {
        }

        @Override
        public void onRequestResult(String endpointId, int statusCode) {
        }

        @Override
        public void onDisconnected(String endpointId) {
        }
    };

    private final ConnectCallback nearConnect = new ConnectCallback() {
        @Override
        public void onEstablish(String endpointId, ConnectInfo connectInfo) {
            engine.acceptConnect(endpointId, nearData);
        }

        @Override
        public void onResult(String endpointId, ConnectResult result) {
            nearResult.set(result.getStatus().getStatusCode());
        }

        @Override
        public void onDisconnected(String endpointId) {
        }
    };

    private final ScanEndpointCallback scanCallback = new ScanEndpointCallback() {
        @Override
        public void onFound(String endpointId, ScanEndpointInfo info) {
            farId.set(endpointId);
        }

        @Override
        public void onLost(String endpointId) {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress(MAC);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        service = ConnectionService.getInstance(app);
        engine = Nearby.getDiscoveryEngine(app);
        connect();
    }

    @After
    public void tearDown() {
        engine.disconnectAll();
        engine.stopScan();
        service.disconnectAll(farUid);
        service.stopAdvertising(farUid);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Exception outcome(Task<Void> task) throws InterruptedException {
        AtomicReference<Exception> failure = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        task.addOnSuccessListener(v -> done.set(true));
        task.addOnFailureListener(e -> {
            failure.set(e);
            done.set(true);
        });
        await(done::get);
        return failure.get();
    }

    @SuppressWarnings("unchecked")
    private static ServiceController controller(int uid) throws Exception {
        Field field = ConnectionService.class.getDeclaredField("serviceMap");
        field.setAccessible(true);
        return ((Map<Integer, ServiceController>) field.get(null)).get(uid);
    }

    /**
     * The far end advertises; the near end finds it from its BLE packet, connects over RFCOMM
     * (the test carries the bytes between the two socket shadows) and both accept.
     */
    private void connect() throws Exception {
        assertEquals(0, service.startAdvertising(farUid, "phone-far", SERVICE_ID, farLifecycle,
            new BroadcastOption.Builder().setPolicy(Policy.POLICY_P2P).build()));
        assertEquals(null, outcome(engine.startScan(SERVICE_ID, scanCallback,
            new ScanOption.Builder().setPolicy(Policy.POLICY_P2P).build())));
        String farEndpoint = DeviceUtil.getInstance().getLocalEndpointId();
        byte[] data = new AdvertisingPacket((byte) 1, (byte) 0, SERVICE_ID, farEndpoint, "phone-far",
            new Options.Builder().setMedium(InnerPolicy.P2P).build())
            .toBytes(MAC, AdvertisingPacket.BLE_MAX_LENGTH);
        byte[] record = new byte[data.length + 4];
        record[0] = (byte) (data.length + 3);
        record[1] = 0x16;
        record[2] = (byte) 0xB2;
        record[3] = (byte) 0xFD;
        System.arraycopy(data, 0, record, 4, data.length);
        ScanResult result = new ScanResult(adapter.getRemoteDevice(MAC),
            ScanRecord.parseFromBytes(record), -50, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, result);
        }
        await(() -> farId.get() != null);
        request(false);
    }

    /**
     * The near end asks the far end to connect; with stray set, the engine's request lock is
     * notified, as another request's result would, while this request waits for its own.
     */
    private Task<Void> request(boolean stray) throws Exception {
        Task<Void> task = engine.requestConnectEx("phone-near", farId.get(), nearConnect,
            new ConnectOption.Builder().setPolicy(ChannelPolicy.CHANNEL_AUTO).build());
        await(() -> pipelineSocket() != null);
        if (stray) {
            await(() -> ShadowLog.getLogsForTag("DiscoveryEngine").stream()
                .anyMatch(log -> log.msg.equals("start wait request result")));
            Object lock = field(engine, "lock");
            synchronized (lock) {
                lock.notifyAll();
            }
        }
        BluetoothSocket far = shadowOf(controller(farUid).getAdvertiser().brServer.serverSocket)
            .deviceConnected(adapter.getRemoteDevice(MAC));
        ShadowBluetoothSocket nearShadow = shadowOf(pipelineSocket());
        ShadowBluetoothSocket farShadow = shadowOf(far);
        pump(nearShadow.getOutputStreamSink(), farShadow.getInputStreamFeeder());
        pump(farShadow.getOutputStreamSink(), nearShadow.getInputStreamFeeder());
        await(() -> Integer.valueOf(0).equals(nearResult.get()));
        return task;
    }

    private BluetoothSocket pipelineSocket() {
        try {
            NearbyConnection connection = controller(Process.myUid()).connections.get(farId.get());
            return connection == null || connection.pipeline == null ? null
                : ((BrConnectionPipeline) connection.pipeline).socket;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Carries the bytes one socket writes to the other; held, it stalls the link.
     */
    private void pump(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                int count;
                while ((count = in.read(buffer)) > 0) {
                    while (held) {
                        Thread.sleep(5);
                    }
                    out.write(buffer, 0, count);
                    out.flush();
                }
            } catch (java.io.IOException | InterruptedException e) {
                // The link is closed.
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The device's media store, as far as files go: rows added, rows found by their values.
     */
    public static class MediaFiles extends ContentProvider {
        static final List<Cursor> CURSORS = new CopyOnWriteArrayList<>();
        private final List<ContentValues> rows = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("_id", rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
            for (ContentValues row : rows) {
                if (args == null || row.valueSet().stream().map(v -> String.valueOf(v.getValue()))
                    .collect(java.util.stream.Collectors.toSet()).containsAll(java.util.Arrays.asList(args))) {
                    cursor.addRow(new Object[] {row.get("_id")});
                }
            }
            CURSORS.add(cursor);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void bytesAndFileArriveWithTheSendersIds() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        byte[] content = new byte[300 * 1024];
        new Random(7).nextBytes(content);
        Files.write(file.toPath(), content);
        Data fileData = Data.fromFile(file);
        Data name = Data.fromBytes((fileData.getId() + "___photo.jpg").getBytes(StandardCharsets.UTF_8));

        assertEquals(null, outcome(Nearby.getTransferEngine(app).sendData(farId.get(), name)));
        assertEquals(null, outcome(Nearby.getTransferEngine(app).sendData(farId.get(), fileData)));
        await(() -> farEvents.contains("update " + fileData.getId() + " 1"));

        assertEquals(name.getId(), farReceived.get(0).getId());
        assertEquals(fileData.getId() + "___photo.jpg", new String(farReceived.get(0).asBytes(), StandardCharsets.UTF_8));
        Data received = farReceived.get(1);
        assertEquals(fileData.getId(), received.getId());
        File stored = new File(FileStore.getStorageDir(), String.valueOf(fileData.getId()));
        assertEquals(stored.getCanonicalPath(), received.asFile().asJavaFile().getCanonicalPath());
        assertArrayEquals(content, Files.readAllBytes(stored.toPath()));
        assertReceivedBeforeItsUpdates(fileData.getId());
        await(() -> nearUpdates.contains(fileData.getId() + " 1"));
    }

    /**
     * The far end makes a P2P group, the near end joins its network, and the file then goes over
     * the Wi-Fi data link (NstackxCoreTransfer on the addresses the radios report: loopback).
     */
    @Test
    public void fileGoesOverTheWifiLinkOnceP2pIsUp() throws Exception {
        await(() -> radio(1, "mChannelType", 1) != null);
        WifiChannelManager farRadio = radio(1, "mChannelType", 1);
        WifiP2pGroup group = new WifiP2pGroup();
        group.setNetworkName("DIRECT-nb-far");
        group.setPassphrase("secret12");
        WifiP2pDevice owner = new WifiP2pDevice();
        owner.deviceAddress = "aa:bb:cc:dd:ee:ff";
        group.setOwner(owner);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = true;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        WifiP2pManager.Channel channel = (WifiP2pManager.Channel) field(farRadio, "mChannel");
        ShadowWifiP2pManager p2p = shadowOf((WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE));
        p2p.setGroupInfo(channel, group);
        p2p.setConnectionInfo(channel, info);
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        deliver(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info).putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, up));
        // The near end joins the offered network as a station.
        await(() -> radio(2, "mConnectedSsid", "\"DIRECT-nb-far\"") != null);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("DIRECT-nb-far");
        shadowOf(joined).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);
        deliver(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, up));
        NearbyConnection near = controller(Process.myUid()).connections.get(farId.get());
        await(() -> (Boolean) field(near.dataEngine, "p2pConnected"));

        File file = File.createTempFile("song", ".mp3");
        byte[] content = new byte[200 * 1024];
        new Random(9).nextBytes(content);
        Files.write(file.toPath(), content);
        Data fileData = Data.fromFile(file);
        assertEquals(null, outcome(Nearby.getTransferEngine(app).sendData(farId.get(), fileData)));
        await(() -> farEvents.contains("update " + fileData.getId() + " 1"));
        assertArrayEquals(content, Files.readAllBytes(new File(FileStore.getStorageDir(),
            String.valueOf(fileData.getId())).toPath()));
        assertReceivedBeforeItsUpdates(fileData.getId());
    }

    /** A received file goes up when it begins, then come its progress and its final update. */
    private void assertReceivedBeforeItsUpdates(long dataId) {
        int received = farEvents.indexOf("received " + dataId);
        int progress = farEvents.indexOf("update " + dataId + " 3");
        assertTrue(received >= 0 && received < progress && progress < farEvents.indexOf("update " + dataId + " 1"));
    }

    /**
     * The Wi-Fi radio of this end's (role 1 far, 2 near) upgrade once its field has the value.
     */
    private static WifiChannelManager radio(int role, String name, Object value) {
        for (Object session : (List<?>) field(ChannelManager.getInstance(), "sessions")) {
            Object radio = field(session, "wifiChannelManager");
            if ((int) field(session, "role") == role && radio != null && value.equals(field(radio, name))) {
                return (WifiChannelManager) radio;
            }
        }
        return null;
    }

    /**
     * The system's broadcast reaching the engine's receiver (which, in a sandbox shared by several
     * tests, may be registered with an earlier test's application).
     */
    private static void deliver(Intent intent) {
        ((BroadcastReceiver) field(CallbackManager.getInstance(), "receiver")).onReceive(null, intent);
    }

    private static Object field(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void cancelledFileIsReportedAsCancelled() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        Files.write(file.toPath(), new byte[300 * 1024]);
        Data fileData = Data.fromFile(file);
        held = true;
        assertEquals(null, outcome(Nearby.getTransferEngine(app).sendData(farId.get(), fileData)));
        assertEquals(0, service.cancelDataTransfer(Process.myUid(), fileData.getId()));
        held = false;
        await(() -> nearUpdates.contains(fileData.getId() + " 4"));
        assertTrue(!nearUpdates.contains(fileData.getId() + " 1"));
    }

    @Test
    public void receivedFileLeavesNoMediaCursorOpen() throws Exception {
        File file = File.createTempFile("note", ".txt");
        Files.write(file.toPath(), new byte[1024]);
        Data fileData = Data.fromFile(file);
        assertEquals(null, outcome(Nearby.getTransferEngine(app).sendData(farId.get(), fileData)));
        await(() -> farEvents.contains("received " + fileData.getId()));
        assertTrue(!MediaFiles.CURSORS.isEmpty() && MediaFiles.CURSORS.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void advertisingGoesOnWhenItsOnlyConnectionEnds() throws Exception {
        ServiceController far = controller(farUid);
        service.disconnectFromEndpoint(farUid, far.connections.keySet().iterator().next());
        assertTrue(far.isAdvertising());
        assertTrue(far.getAdvertiser().brServer.serverSocket != null);
    }

    @Test
    public void connectRequestWaitsPastAWakeupMeantForAnother() throws Exception {
        // The near end leaves; the far end, still advertising, notices when its heartbeat fails.
        ServiceController far = controller(farUid);
        engine.disconnect(farId.get());
        await(() -> far.connections.isEmpty());
        nearResult.set(null);
        ShadowLog.clear();
        assertEquals(null, outcome(request(true)));
    }

    @Test
    public void sendOnAClosedConnectionFailsWithTheEngineCode() throws Exception {
        engine.disconnect(farId.get());
        Exception e = outcome(Nearby.getTransferEngine(app).sendData(farId.get(),
            Data.fromBytes("hello".getBytes(StandardCharsets.UTF_8))));
        assertTrue(e instanceof ApiException);
        assertEquals(8012, ((ApiException) e).getStatusCode());
    }
}
