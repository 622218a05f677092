package com.huawei.hms.nearby;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.huawei.hms.nearby.common.NearbyServiceInterface;

/**
 * State of a binding to a separate nearby service, kept by BindServiceConnection and
 * BindTimeoutTask. The engine runs embedded (DiscoveryServiceClient calls ConnectionService in
 * process), so nothing binds.
 */
class NearbyServiceConnection {
    Context context;

    ServiceConnection serviceConnection;

    Handler handler;

    Runnable timeoutTask;

    final Object lock = new Object();

    NearbyServiceInterface binder;

    IBinder.DeathRecipient deathRecipient;

    Listener listener;

    /**
     * Called with lock held once the binding is lost or failed.
     */
    void reset() {
        binder = null;
    }

    /**
     * Called with lock held once binder is set.
     */
    void onBound() {
        Logger.info("NearbyServiceConnection", "service bound.");
    }

    /**
     * Told when the service is bound and when it is lost.
     */
    interface Listener {
        void onConnected(NearbyServiceInterface binder);

        void onDisconnected();
    }
}
