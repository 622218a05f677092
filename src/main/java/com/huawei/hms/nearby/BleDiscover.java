package com.huawei.hms.nearby;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.Collections;
import java.util.List;

/**
 * BLE discovery: scans for AdvertisingPacket service data and reports each packet of the
 * requested service to the EndpointManager as a BLE endpoint.
 */
public class BleDiscover {
    private static final String TAG = "NearbyBleDiscover";
    private final EndpointManager listener;
    private String serviceId;
    private final BleScanner.ScanCallback scanCallback = new BleScanner.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.w(TAG, "scan failed: " + errorCode);
        }
    };

    public BleDiscover(EndpointManager listener) {
        this.listener = listener;
    }

    public boolean startDiscover(DiscoverRequest request) {
        serviceId = request.getDiscoverId();
        ScanFilter filter = new ScanFilter.Builder().setServiceData(AdvertisingPacket.SERVICE_UUID, new byte[0])
            .build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        int result = BeaconBleManager.getInstance().startBleScan(Collections.singletonList(filter), settings,
            scanCallback);
        Logger.i(TAG, "[NEARBY_DISC]start BLE scan: " + result);
        return result == 0;
    }

    public boolean stopDiscover() {
        BeaconBleManager.getInstance().stopBleScan(scanCallback);
        return true;
    }

    private void onResult(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null) {
            return;
        }
        AdvertisingPacket.Parsed parsed = AdvertisingPacket.parse(
            record.getServiceData(AdvertisingPacket.SERVICE_UUID), serviceId);
        if (parsed == null) {
            return;
        }
        listener.onDiscoveredEndpointInfoReceived(parsed.packet.getEndpointId(),
            parsed.packet.toEndpointInfo((byte) 1, parsed.btAddress));
    }
}
