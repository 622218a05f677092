/*
 * Runs one Android GATT server per Nearby service id. Each server exposes a single primary service
 * whose UUID is the name-based UUID of "HMS" plus the id. Servers and services are kept in two
 * concurrent maps keyed by service id. enableServer fills both maps and disableServer removes the
 * service, closes the server and drops both entries. sendResponse answers requests through the
 * server stored for the id. Without a BluetoothManager, enableServer returns at once, so no server
 * is ever stored.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.huawei.hms.nearby.framework.internal.ApplicationHolder;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * gatt服务端管理类
 */
public class GattServerManager {

    private Context mContext;

    private BluetoothManager mBluetoothManager;

    /**
     * Open servers by service id; an entry exists only after openGattServer succeeded.
     */
    private Map<String, BluetoothGattServer> bluetoothGattServerMap = new ConcurrentHashMap<>();

    /**
     * Services by service id; enableServer records one before trying to open the server.
     */
    private Map<String, BluetoothGattService> bluetoothGattServiceMap = new ConcurrentHashMap<>();

    /**
     * Lazily created from ApplicationHolder on first getInstance.
     */
    private static volatile GattServerManager sInstance = null;

    /**
     * Double-checked lazy creation; the context comes from ApplicationHolder at the first call and
     * is kept for the life of the process.
     */
    public static GattServerManager getInstance() {
        if (null == sInstance) {
            synchronized (GattServerManager.class) {
                if (null == sInstance) {
                    Context context = ApplicationHolder.getContext();
                    sInstance = new GattServerManager(context);
                }
            }
        }
        return sInstance;
    }

    GattServerManager(Context context) {
        this.mContext = context;

        // The instanceof test also covers a null system service, leaving mBluetoothManager null.
        if (mContext != null && mContext.getSystemService(Context.BLUETOOTH_SERVICE) instanceof BluetoothManager) {
            mBluetoothManager =
                    (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        }
    }

    /**
     * 回应Gatt读取请求
     */
    public void sendResponse(BluetoothDevice btDevice, int requestId, byte[] mDeviceInfo, String serviceId) {
        BluetoothGattServer bluetoothGattServer = bluetoothGattServerMap.get(serviceId);
        if (bluetoothGattServer != null) {
            // Answers with status 0, the GATT success value, and offset 0. Nothing is sent when no
            // server exists for the id.
            bluetoothGattServer.sendResponse(btDevice, requestId, 0, 0, mDeviceInfo);
        }
    }

    /**
     * 停止gatt server
     */
    public void disableServer(String serviceId) {
        Logger.debug("GattServer", "disableServer begin,serviceId=" + serviceId);
        BluetoothGattService bluetoothGattService = bluetoothGattServiceMap.get(serviceId);
        // Nothing happens unless a service was recorded for the id. A server is closed only after
        // its service is removed from it.
        if (bluetoothGattService != null) {
            BluetoothGattServer bluetoothGattServer = bluetoothGattServerMap.get(serviceId);
            if (bluetoothGattServer != null) {
                bluetoothGattServer.removeService(bluetoothGattService);

                bluetoothGattServer.close();
                bluetoothGattServerMap.remove(serviceId);
            }
            bluetoothGattServiceMap.remove(serviceId);
        }
        Logger.debug("GattServer", "disableServer end.");
    }

    /**
     * 启动gatt server
     */
    public void enableServer(List<BluetoothGattCharacteristic> characteristicList,
        BluetoothGattServerCallback bluetoothGattServerCallback, String serviceId) {

        Logger.debug("GattServer", "enableServer");
        if (mBluetoothManager == null) {
            return;
        }

        // For example, service id "abc" gives the name "HMSabc", which is turned into the UUID
        // below.
        String uuidString = "HMS" + serviceId;

        BluetoothGattService bluetoothGattService = new BluetoothGattService(
                UUID.nameUUIDFromBytes(uuidString.getBytes(StandardCharsets.UTF_8)),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);

        for (BluetoothGattCharacteristic characteristic : characteristicList) {
            bluetoothGattService.addCharacteristic(characteristic);
        }

        // The service is recorded before the server opens. If openGattServer returns null the
        // entry stays without a server, and disableServer later just drops it.
        bluetoothGattServiceMap.put(serviceId, bluetoothGattService);

        Logger.debug("GattServer", "addService begin.");

        Logger.debug("GattServer", "openGattServer begin.");
        BluetoothGattServer bluetoothGattServer =
                mBluetoothManager.openGattServer(mContext, bluetoothGattServerCallback);

        Logger.debug("GattServer", "openGattServer end.");

        if (bluetoothGattServer == null) {
            Logger.error("GattServer", "bluetoothGattServer is null.");
            return;
        }

        // The service is added before the server is stored, so a stored server already carries its
        // service.
        bluetoothGattServer.addService(bluetoothGattService);

        // One GATT server per serviceId. Enabling the same id again overwrites both map entries and
        // closes the server it replaces.
        BluetoothGattServer replaced = bluetoothGattServerMap.put(serviceId, bluetoothGattServer);
        if (replaced != null) {
            replaced.close();
        }

        Logger.debug("GattServer", "addService end.");
        Logger.info("GattServer", "[NEARBY_DISC]start GATT server");

    }

}
