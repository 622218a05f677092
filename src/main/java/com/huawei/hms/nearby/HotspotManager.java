/*
 * Requests and releases a local-only Wi-Fi hotspot through WifiManager, which needs API level 26
 * (O) or newer; on older levels each method only logs and fails. startHotspot keeps the listener
 * and hands this manager to a HotspotReservationCallback. stopHotspot and getWifiConfig work
 * through the reservation field and report failure while it is null.
 */
package com.huawei.hms.nearby;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class HotspotManager {
    private WifiManager wifiManager;
    HotspotListener listener;
    /**
     * stopHotspot closes this reservation but leaves the field set; clearReservation is what nulls
     * it.
     */
    WifiManager.LocalOnlyHotspotReservation reservation;
    List<WifiManager.LocalOnlyHotspotReservation> reservations =
        new ArrayList<WifiManager.LocalOnlyHotspotReservation>();

    HotspotManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public void startHotspot(HotspotListener l) {
        listener = l;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            HotspotReservationCallback hotspotCallback = new HotspotReservationCallback(this);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one.
            wifiManager.startLocalOnlyHotspot(hotspotCallback, new Handler());
        } else {
            Logger.warn("WifiHotspotManager", "Need >= O VERSION, start hotspot failed");
        }
    }

    public boolean stopHotspot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (reservation != null) {
                reservation.close();
                return true;
            }
            Logger.error("WifiHotspotManager", "Reservation is null, turn off hotspot failed");
            return false;
        } else {
            Logger.warn("WifiHotspotManager", "Need >= O VERSION, get wifi config failed");
        }
        return false;
    }

    public WifiConfiguration getWifiConfig() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (reservation != null) {
                return reservation.getWifiConfiguration();
            }
            Logger.warn("WifiHotspotManager", "Reservation is null, get wifi config failed");
        } else {
            Logger.warn("WifiHotspotManager", "Need >= O VERSION, get wifi config failed");
        }
        return null;
    }

    /**
     * Forgets the current reservation without closing it.
     */
    public void clearReservation() {
        reservation = null;
        if (reservations.size() > NearbyConfig.getReservationLimit()) {
            // Drop the kept reservations once the list grows past the limit
            reservations.clear();
        }
    }
}
