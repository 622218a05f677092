/*
 * Receives the Android bind callbacks for a NearbyServiceConnection and keeps its binder state in
 * step with them. Each callback first cancels the owner's pending bind timeout. It then changes
 * binder and calls reset or onBound while holding the owner's lock. Only after leaving the lock
 * does it notify the owner's listener.
 */
package com.huawei.hms.nearby;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

class BindServiceConnection implements ServiceConnection {
    final NearbyServiceConnection owner;

    BindServiceConnection(NearbyServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public void onBindingDied(ComponentName componentName) {
        Logger.debug("NearbyServiceConnection", "service on binding died: " + componentName);
        owner.handler.removeCallbacks(owner.timeoutTask);
        synchronized (owner.lock) {
            owner.binder = null;
            owner.reset();
        }
        owner.listener.onDisconnected();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger.info("NearbyServiceConnection", "Service connected.");
        // Cancelling the timeout first stops BindTimeoutTask from unbinding a connection that has
        // just come up.
        owner.handler.removeCallbacks(owner.timeoutTask);
        synchronized (owner.lock) {
            if (iBinder != null) {
                try {
                    // The death recipient is linked before the binder is stored. If linking throws
                    // RemoteException, binder is cleared and the owner reset, so the listener is
                    // never told of a connection.
                    iBinder.linkToDeath(owner.deathRecipient, 0);
                    owner.binder = com.huawei.hms.nearby.common.NearbyServiceInterface.Stub.asInterface(iBinder);
                    owner.onBound();
                } catch (RemoteException e) {
                    owner.binder = null;
                    owner.reset();
                    Logger.error("NearbyServiceConnection", "register linkToDeath function fail.");
                }
            } else {
                owner.reset();
                Logger.info("NearbyServiceConnection", "Service connected, but get null binder: " + componentName);
            }
        }
        // Reached after the lock is released; onConnected fires only when the binder survived the
        // null check and the link to death.
        if (owner.binder != null) {
            owner.listener.onConnected(owner.binder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Logger.info("NearbyServiceConnection", "service disconnected: " + componentName);
        owner.handler.removeCallbacks(owner.timeoutTask);
        synchronized (owner.lock) {
            owner.binder = null;
            owner.reset();
        }
        // The listener hears of the disconnect only after binder is null and the owner reset, so a
        // reconnect started from it sees the cleared state.
        owner.listener.onDisconnected();
    }
}
