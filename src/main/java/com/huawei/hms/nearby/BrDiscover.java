package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Base64;

/**
 * Bluetooth classic discovery: an advertiser names its adapter NAME_PREFIX + Base64 of its
 * AdvertisingPacket; each found device with such a name for the requested service is reported
 * to the EndpointManager as a BR endpoint under the device's address. A finished inquiry is
 * started again until stopDiscover.
 */
public class BrDiscover {
    private static final String TAG = "NearbyBrDiscover";
    private final EndpointManager listener;
    private volatile String serviceId;
    private volatile boolean discovering;
    private final ConnectionCallbackAdapter deviceCallback = new ConnectionCallbackAdapter() {
        @Override
        public String getLabel() {
            return TAG;
        }

        @Override
        public void onDeviceFound(BluetoothDevice device) {
            onFound(device);
        }

        @Override
        public void onStop() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (discovering && adapter != null) {
                adapter.startDiscovery();
            }
        }
    };

    public BrDiscover(EndpointManager listener) {
        this.listener = listener;
    }

    public boolean startDiscover(DiscoverRequest request) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        serviceId = request.getDiscoverId();
        discovering = true;
        CallbackManager.getInstance().register(deviceCallback, 2 | 8);
        boolean result = adapter.isDiscovering() || adapter.startDiscovery();
        Logger.i(TAG, "[NEARBY_DISC]start BR discovery: " + result);
        return result;
    }

    public boolean stopDiscover(String discoverId) {
        discovering = false;
        CallbackManager.getInstance().unregister(deviceCallback);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.cancelDiscovery();
    }

    private void onFound(BluetoothDevice device) {
        String name = device == null ? null : device.getName();
        if (name == null || !name.startsWith(AdvertisingPacket.NAME_PREFIX)) {
            return;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode(name.substring(AdvertisingPacket.NAME_PREFIX.length()), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return;
        }
        AdvertisingPacket.Parsed parsed = AdvertisingPacket.parse(bytes, serviceId);
        if (parsed == null) {
            return;
        }
        listener.onDiscoveredEndpointInfoReceived(parsed.packet.getEndpointId(),
            parsed.packet.toEndpointInfo((byte) 2, device.getAddress()));
    }
}
