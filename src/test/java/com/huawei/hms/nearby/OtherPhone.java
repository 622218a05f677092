package com.huawei.hms.nearby;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Process;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineImpl;
import com.huawei.hms.nearby.framework.internal.ApplicationHolder;
import com.huawei.hms.nearby.transfer.TransferEngine;
import com.huawei.hms.support.api.client.Status;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The second phone of an app test: the app's engine classes under a second uid in this process,
 * its Bluetooth joined to this phone's the way NearbyTransferTest joins them.
 */
public final class OtherPhone {
    public static final int UID = Process.myUid() + 1;
    private static final String MAC = "11:22:33:44:55:66";
    private static BluetoothSocket joined;
    private static String farId;

    private OtherPhone() {
    }

    /** Bluetooth on and a media store for the received files. */
    public static void setUp() {
        ApplicationHolder.setApplication(RuntimeEnvironment.getApplication());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothAdapter a : new BluetoothAdapter[] {adapter, DeviceUtil.getInstance().adapter}) {
            shadowOf(a).setEnabled(true);
            shadowOf(a).setAddress(MAC);
        }
        Robolectric.setupContentProvider(NearbyTransferTest.MediaFiles.class, "media");
        joined = null;
        farId = null;
    }

    public static void tearDown() {
        ConnectionService service = ConnectionService.getInstance(RuntimeEnvironment.getApplication());
        for (int uid : new int[] {Process.myUid(), UID}) {
            service.disconnectAll(uid);
            service.stopAdvertising(uid);
            service.stopDiscovery(uid);
        }
    }

    /** The discovery engine the app gets from Nearby, working for the second uid. */
    public static DiscoveryEngine discoveryEngine(Context context) throws Exception {
        DiscoveryStateCache own = DiscoveryServiceClient.getInstance(context).getStateCache();
        Constructor<DiscoveryServiceClient> ctor = DiscoveryServiceClient.class.getDeclaredConstructor(Context.class);
        ctor.setAccessible(true);
        DiscoveryServiceClient client = ctor.newInstance(context);
        DiscoveryEngineCallbackHandler.getInstance().setListener(own);
        set(client, "uid", UID);
        DiscoveryEngineImpl engine = new DiscoveryEngineImpl(context);
        set(engine, "serviceClient", client);
        set(engine, "stateCache", client.getStateCache());
        return engine;
    }

    /** The transfer engine the app gets from Nearby, sending for the second uid. */
    public static TransferEngine transferEngine(Context context) {
        return new TransferEngine() {
            @Override
            public com.huawei.hmf.tasks.Task<Void> sendData(String endpointId, com.huawei.hms.nearby.transfer.Data data) {
                return NearbyTaskExecutor.submit(context, 0, () -> {
                    int code = ConnectionService.getInstance(context).sendData(UID,
                        Collections.singletonList(endpointId), TypeConverter.toDataPayload(data));
                    if (code != 0) {
                        throw new ApiException(new Status(code, StatusCode.getStatusCode(code)));
                    }
                    return null;
                });
            }
        };
    }

    /**
     * One step of the radios: this phone's scan sees the other's BLE packet, and once this phone
     * opened its RFCOMM socket to it, the two sockets are joined. Returns whether they are.
     */
    @SuppressWarnings("unchecked")
    public static boolean radio(String serviceId) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Field map = ConnectionService.class.getDeclaredField("serviceMap");
        map.setAccessible(true);
        ServiceController near = ((java.util.Map<Integer, ServiceController>) map.get(null)).get(Process.myUid());
        ServiceController far = ((java.util.Map<Integer, ServiceController>) map.get(null)).get(UID);
        if (joined != null || near == null || far == null || far.getAdvertiser() == null) {
            return joined != null;
        }
        if (farId == null) {
            farId = DeviceUtil.getInstance().getLocalEndpointId();
        }
        NearbyConnection connection = near.connections.get(farId);
        if (connection == null || connection.pipeline == null) {
            byte[] data = new AdvertisingPacket((byte) 1, (byte) 0, serviceId, farId, "phone-far",
                new Options.Builder().setMedium(InnerPolicy.P2P).build())
                .toBytes(MAC, AdvertisingPacket.BLE_MAX_LENGTH);
            byte[] record = new byte[data.length + 4];
            record[0] = (byte) (data.length + 3);
            record[1] = 0x16;
            record[2] = (byte) 0xB2;
            record[3] = (byte) 0xFD;
            System.arraycopy(data, 0, record, 4, data.length);
            ScanResult result = new ScanResult(adapter.getRemoteDevice(MAC), ScanRecord.parseFromBytes(record), -50, 0);
            for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                callback.onScanResult(1, result);
            }
            return false;
        }
        joined = ((BrConnectionPipeline) connection.pipeline).socket;
        BluetoothSocket farSocket = shadowOf(far.getAdvertiser().brServer.serverSocket)
            .deviceConnected(adapter.getRemoteDevice(MAC));
        ShadowBluetoothSocket nearShadow = shadowOf(joined);
        ShadowBluetoothSocket farShadow = shadowOf(farSocket);
        pump(nearShadow.getOutputStreamSink(), farShadow.getInputStreamFeeder());
        pump(farShadow.getOutputStreamSink(), nearShadow.getInputStreamFeeder());
        return true;
    }

    private static void pump(InputStream in, OutputStream out) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    out.flush();
                }
            } catch (java.io.IOException e) {
                // The link is closed.
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
