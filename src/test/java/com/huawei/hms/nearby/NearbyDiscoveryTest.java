package com.huawei.hms.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.os.Process;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.framework.internal.ApplicationHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.huawei.hms.nearby")
public class NearbyDiscoveryTest {
    private static final String SERVICE_ID = "com.welmero.ovh";
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress("AA:BB:CC:DD:EE:01");
    }

    @After
    public void tearDown() {
        ConnectionService.getInstance(app).disconnectAll(Process.myUid());
    }

    @Test
    public void scannedAdvertisementReachesOnFoundOnceThenOnLost() throws Exception {
        List<String> found = new ArrayList<>();
        List<String> lost = new ArrayList<>();
        DiscoveryEngine engine = Nearby.getDiscoveryEngine(app);
        engine.startScan(SERVICE_ID, new ScanEndpointCallback() {
            @Override
            public void onFound(String endpointId, ScanEndpointInfo info) {
                found.add(endpointId + " " + info.getName());
            }

            @Override
            public void onLost(String endpointId) {
                lost.add(endpointId);
            }
        }, new ScanOption.Builder().setPolicy(Policy.POLICY_P2P).build());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        waitFor(() -> !scanner.getScanCallbacks().isEmpty());
        ScanCallback callback = scanner.getScanCallbacks().iterator().next();

        // The other phone, "P30", advertises with this project's advertising packet.
        AdvertisingPacket packet = new AdvertisingPacket((byte) 1, (byte) 13, SERVICE_ID, "Ab_3", "P30",
            new Options.Builder().setMedium(InnerPolicy.P2P).build());
        ScanResult result = scanResult(packet.toBytes("11:22:33:44:55:66", AdvertisingPacket.BLE_MAX_LENGTH));
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Ab_3 P30"), found);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NearbyConfig.getEndpointLostTimeout() + 1));
        waitFor(() -> !lost.isEmpty());
        assertEquals(List.of("Ab_3"), lost);
    }

    @Test
    public void broadcastingAdvertisesAndListensUntilStopped() throws Exception {
        DiscoveryEngine engine = Nearby.getDiscoveryEngine(app);
        BroadcastOption.Builder builder = new BroadcastOption.Builder();
        builder.setPolicy(Policy.POLICY_P2P);
        assertNull(outcome(engine.startBroadcasting("P30", SERVICE_ID, new NoConnectCallback(), builder.build())));

        ShadowBluetoothLeAdvertiser advertiser = shadowOf(adapter.getBluetoothLeAdvertiser());
        assertEquals(1, advertiser.getAdvertisementRequestCount());
        AdvertiseData data = advertiser.getLastAdvertisingData();
        AdvertisingPacket.Parsed sent = AdvertisingPacket.parse(
            data.getServiceData().get(AdvertisingPacket.SERVICE_UUID), SERVICE_ID);
        assertEquals("P30", sent.packet.getName());
        AdvertiseController controller = controller().getAdvertiser();
        BrServer listener = controller.brServer;
        assertNotNull(listener.serverSocket);

        Exception second = outcome(engine.startBroadcasting("P30", SERVICE_ID, new NoConnectCallback(),
            builder.build()));
        assertEquals(8005, ((ApiException) second).getStatusCode());

        engine.stopBroadcasting();
        waitFor(() -> listener.serverSocket == null);
        assertEquals(0, advertiser.getAdvertisementRequestCount());
    }

    @Test
    public void localEndpointIdSurvivesARestart() {
        ConnectionService.getInstance(app);
        NstackxSettings.getInstance().setEndpointId("Zz_9");
        // The next process start builds the settings again over the same storage.
        NstackxSettings.initialize(new NstackxSettings.PersistentSettings());
        assertEquals("Zz_9", NstackxSettings.getInstance().getEndpointId());
    }

    private static ServiceController controller() {
        Map<Integer, ServiceController> map = ReflectionHelpers.getStaticField(ConnectionService.class, "serviceMap");
        return map.get(Process.myUid());
    }

    /**
     * A scan result whose record holds the packet as service data, as the radio delivers it.
     */
    private static ScanResult scanResult(byte[] serviceData) {
        byte[] record = new byte[4 + serviceData.length];
        record[0] = (byte) (3 + serviceData.length);
        record[1] = 0x16;
        byte[] uuid = {(byte) 0xB2, (byte) 0xFD};
        System.arraycopy(uuid, 0, record, 2, 2);
        System.arraycopy(serviceData, 0, record, 4, serviceData.length);
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:55:44:33:22:11"),
            ScanRecord.parseFromBytes(record), -50, 0);
    }

    /**
     * Waits, running the main looper, until the condition holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Null when the task succeeds, else its exception.
     */
    private static Exception outcome(Task<Void> task) throws InterruptedException {
        AtomicReference<Exception> failure = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        task.addOnSuccessListener(unused -> done.set(true)).addOnFailureListener(e -> {
            failure.set(e);
            done.set(true);
        });
        waitFor(done::get);
        return failure.get();
    }

    private static final class NoConnectCallback extends ConnectCallback {
        @Override
        public void onEstablish(String endpointId, ConnectInfo connectInfo) {
        }

        @Override
        public void onResult(String endpointId, ConnectResult result) {
        }

        @Override
        public void onDisconnected(String endpointId) {
        }
    }
}
