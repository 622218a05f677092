package com.huawei.hms.nearby;

import android.net.wifi.WifiManager;

/**
 * Keeps the reservation of a started local-only hotspot in HotspotManager and tells its listener.
 */
class HotspotReservationCallback extends WifiManager.LocalOnlyHotspotCallback {
    final HotspotManager manager;

    HotspotReservationCallback(HotspotManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
        manager.reservation = reservation;
        manager.reservations.add(reservation);
        if (manager.listener != null) {
            manager.listener.onStarted();
        }
    }

    @Override
    public void onStopped() {
        if (manager.listener != null) {
            manager.listener.onStopped();
        }
    }

    @Override
    public void onFailed(int reason) {
        if (manager.listener != null) {
            manager.listener.onFailed(reason);
        }
    }
}
