package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.util.Base64;

import java.util.Collections;
import java.util.UUID;

/**
 * Makes the local endpoint findable and connectable for one advertising request: BLE
 * advertisement of the packet (BeaconBleManager), a GATT server answering reads with the full
 * endpoint info (MAC and name), the adapter name and discoverability for classic discovery, and
 * the RFCOMM listener (BrServer) whose incoming sockets become NearbyConnections.
 */
public class AdvertiseController {
    private static final String TAG = "NearbyAdvertiser";
    static final UUID INFO_CHARACTERISTIC_UUID = UUID.fromString("0000FDB3-0000-1000-8000-00805F9B34FB");
    private static final int DISCOVERABLE_SECONDS = 300;

    private final AdvertisingPacket packet;
    private final EndpointManager registry;
    private final int uid;
    private ConnectionListener connectionListener;
    private ConnectionLifecycleCallback callback;
    BrServer brServer;
    private volatile boolean advertising;
    private final NearbyBleAdvertiser.NearbyAdvertiseCallback bleCallback =
        new NearbyBleAdvertiser.NearbyAdvertiseCallback() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                Logger.w(TAG, "BLE advertising failed: " + errCode + " " + errMsg);
            }
        };
    private final BluetoothGattServerCallback gattCallback = new BluetoothGattServerCallback() {
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
            BluetoothGattCharacteristic characteristic) {
            byte[] info = new DiscoverProtocol.EndpointInfo(localAddress(), packet.getName()).toBytes();
            GattServerManager.getInstance().sendResponse(device, requestId, info, packet.getServiceId());
        }
    };

    public AdvertiseController(AdvertisingPacket packet, EndpointManager registry, int uid) {
        this.packet = packet;
        this.registry = registry;
        this.uid = uid;
    }

    public void setCallbacks(ConnectionListener connectionListener, ConnectionLifecycleCallback callback) {
        this.connectionListener = connectionListener;
        this.callback = callback;
    }

    /**
     * Returns 0, or 8009 when Bluetooth is missing or the RFCOMM listener cannot start.
     */
    public int start() {
        if (!RadioCapability.getInstance().isBluetoothSupported()) {
            Logger.w(TAG, "start: Bluetooth not supported.");
            return StatusCode.STATUS_BLUETOOTH_OPERATION_FAILED;
        }
        if (brServer == null) {
            brServer = new BrServer(registry, packet.getMedium(), uid);
        }
        int result = brServer.startListening(connectionListener, packet.getServiceId(), callback);
        if (result != 0) {
            return result;
        }
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(INFO_CHARACTERISTIC_UUID,
            BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        GattServerManager.getInstance().enableServer(Collections.singletonList(characteristic), gattCallback,
            packet.getServiceId());
        startRadioAdvertising();
        advertising = true;
        Logger.i(TAG, "[NEARBY_DISC]advertising started, serviceId " + packet.getServiceId());
        return 0;
    }

    /**
     * Stops advertising and listening; connections already made stay.
     */
    public void stop() {
        if (!advertising) {
            return;
        }
        stopRadioAdvertising();
        GattServerManager.getInstance().disableServer(packet.getServiceId());
        if (brServer != null) {
            brServer.stopListening();
        }
        advertising = false;
        Logger.i(TAG, "[NEARBY_DISC]advertising stopped");
    }

    public void release() {
        stop();
        if (brServer != null) {
            brServer.reset();
            brServer = null;
        }
    }

    public boolean isAdvertising() {
        return advertising;
    }

    /**
     * Takes the advertisement off the air while transfers need the radio; the RFCOMM listener
     * and the connections stay.
     */
    public void stopTransfers() {
        if (advertising) {
            stopRadioAdvertising();
        }
    }

    public void resumeTransfers() {
        if (advertising) {
            startRadioAdvertising();
        }
    }

    private String localAddress() {
        String address = DeviceUtil.getInstance().getBluetoothAddress();
        return DiscoverProtocol.parseMacAddress(address == null ? "" : address) == null ? "00:00:00:00:00:00"
            : address;
    }

    private void startRadioAdvertising() {
        byte[] bleBytes = packet.toBytes(localAddress(), AdvertisingPacket.BLE_MAX_LENGTH);
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
            .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
            .setConnectable(true)
            .build();
        AdvertiseData data = new AdvertiseData.Builder()
            .addServiceData(AdvertisingPacket.SERVICE_UUID, bleBytes)
            .build();
        int result = BeaconBleManager.getInstance().startAdvertising(settings, data, bleCallback);
        Logger.i(TAG, "start BLE advertising: " + result);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        byte[] brBytes = packet.toBytes(localAddress(), Integer.MAX_VALUE);
        if (adapter != null && brBytes != null) {
            if (NstackxSettings.getInstance().getBluetoothName() == null) {
                // The own name is kept until stop puts it back.
                NstackxSettings.getInstance().setBluetoothName(adapter.getName());
            }
            adapter.setName(AdvertisingPacket.NAME_PREFIX + Base64.encodeToString(brBytes, Base64.NO_WRAP));
            DeviceUtil.getInstance().setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE,
                DISCOVERABLE_SECONDS);
        }
    }

    private void stopRadioAdvertising() {
        BeaconBleManager.getInstance().stopAdvertising(bleCallback);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        String ownName = NstackxSettings.getInstance().getBluetoothName();
        if (adapter != null && ownName != null) {
            adapter.setName(ownName);
            NstackxSettings.getInstance().clearBluetoothName();
            DeviceUtil.getInstance().setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE, 0);
        }
    }
}
