package com.huawei.hms.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.os.Process;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.framework.internal.ApplicationHolder;
import com.huawei.hms.nearby.transfer.Data;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The app's calls into the nearby engine, made as HmAgentBase makes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NearbyApiTest {
    private static final String SERVICE_ID = "com.welmero.ovh";

    private Application app;

    private DiscoveryEngine engine;

    private final AtomicReference<String> foundId = new AtomicReference<>();

    private final AtomicReference<String> foundName = new AtomicReference<>();

    private final AtomicReference<Thread> foundThread = new AtomicReference<>();

    private final ScanEndpointCallback scanCallback = new ScanEndpointCallback() {
        @Override
        public void onFound(String endpointId, ScanEndpointInfo info) {
            foundId.set(endpointId);
            foundName.set(info.getName());
            foundThread.set(Thread.currentThread());
        }

        @Override
        public void onLost(String endpointId) {
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplicationHolder.setApplication(app);
        engine = Nearby.getDiscoveryEngine(app);
    }

    /**
     * The engine lives on in this process for the next test class: stop what was started.
     */
    @After
    public void tearDown() {
        ConnectionService.getInstance(app).stopDiscovery(Process.myUid());
        ConnectionService.getInstance(app).disconnectAll(Process.myUid());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Exception outcome(Task<Void> task) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<Exception> failure = new AtomicReference<>();
        task.addOnSuccessListener(v -> done.set(true));
        task.addOnFailureListener(e -> {
            failure.set(e);
            done.set(true);
        });
        await(done::get);
        return failure.get();
    }

    /**
     * The engine's Bluetooth adapter: the engine keeps the one it saw first, while each test gets
     * a new default adapter.
     */
    private static BluetoothAdapter engineAdapter() {
        return DeviceUtil.getInstance().adapter;
    }

    /**
     * HmAgentScan.sendFile: reset (disconnectAll, stopScan), then startScan.
     */
    private Task<Void> resetAndStartScan() {
        engine.disconnectAll();
        engine.stopScan();
        return engine.startScan(SERVICE_ID, scanCallback,
                new ScanOption.Builder().setPolicy(Policy.POLICY_P2P).build());
    }

    private static int statusCode(Exception e) {
        assertTrue(String.valueOf(e), e instanceof ApiException);
        return ((ApiException) e).getStatusCode();
    }

    @Test
    public void reportFieldSetAgainKeepsItsNewValue() {
        Map<String, String> fields = new ReportFieldsBuilder().setResult(1).setCallTime(5).setCostTime(7)
                .setResult(0).setCostTime(9).build();
        assertEquals("0", fields.get("result"));
        assertEquals("9", fields.get("costTime"));
    }

    @Test
    public void startScanStatusComesBackOnTheTask() throws Exception {
        shadowOf(engineAdapter()).setEnabled(false);
        // With Bluetooth off the engine asks to switch it on and the scan is started.
        assertNull(outcome(resetAndStartScan()));
        assertTrue(engineAdapter().isEnabled());
        // A second start while scanning fails with the engine's code.
        Exception e = outcome(engine.startScan(SERVICE_ID, scanCallback,
                new ScanOption.Builder().setPolicy(Policy.POLICY_P2P).build()));
        assertEquals(StatusCode.STATUS_ALREADY_SCANNING, statusCode(e));
        // stopScan and disconnectAll run before the next start, which succeeds again.
        assertNull(outcome(resetAndStartScan()));
    }

    @Test
    public void stopScanAndDisconnectAllWithNothingRunningCompleteQuietly() throws Exception {
        // The first pair stops whatever an earlier test left; the second finds nothing running.
        engine.stopScan();
        engine.disconnectAll();
        engine.stopScan();
        engine.disconnectAll();
        // The executor keeps submission order, so the stops are done once the start completes.
        assertNull(outcome(resetAndStartScan()));
        assertTrue(ShadowLog.getLogsForTag("NearbyTaskExecutor").isEmpty());
    }

    @Test
    public void sendDataToAnEndpointNeverConnectedFailsWithTheEngineCode() throws Exception {
        shadowOf(engineAdapter()).setEnabled(true);
        assertNull(outcome(resetAndStartScan()));
        Exception e = outcome(Nearby.getTransferEngine(app)
                .sendData("ZZ99", Data.fromBytes("hello".getBytes(StandardCharsets.UTF_8))));
        assertEquals(StatusCode.STATUS_ENDPOINT_UNKNOWN, statusCode(e));
    }

    @Test
    public void foundEndpointReachesTheAppOnTheMainThread() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(engineAdapter()).setEnabled(true);
        assertNull(outcome(resetAndStartScan()));

        // The other phone's BLE advertisement, as the scanner reports it.
        AdvertisingPacket packet = new AdvertisingPacket((byte) 1, (byte) 0, SERVICE_ID, "AB12", "phone-2",
                new Options.Builder().setMedium(InnerPolicy.P2P).build());
        byte[] data = packet.toBytes("11:22:33:44:55:66", AdvertisingPacket.BLE_MAX_LENGTH);
        byte[] record = new byte[data.length + 4];
        record[0] = (byte) (data.length + 3);
        record[1] = 0x16;
        record[2] = (byte) 0xB2;
        record[3] = (byte) 0xFD;
        System.arraycopy(data, 0, record, 4, data.length);
        ScanResult result = new ScanResult(adapter.getRemoteDevice("11:22:33:44:55:66"),
                ScanRecord.parseFromBytes(record), -50, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }

        // Delivered through the main looper, not on the reporting thread's call.
        assertNull(foundId.get());
        ShadowLooper.idleMainLooper();
        assertEquals("AB12", foundId.get());
        assertEquals("phone-2", foundName.get());
        assertSame(Looper.getMainLooper().getThread(), foundThread.get());
    }
}
