/*
 * Handles a bind that produced no binder in time: if a binder arrived meanwhile it does nothing,
 * otherwise it unbinds the owner's service connection and resets the owner.
 */
package com.huawei.hms.nearby;

class BindTimeoutTask implements Runnable {
    final NearbyServiceConnection owner;

    BindTimeoutTask(NearbyServiceConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.info("NearbyServiceConnection", "bindService timeout, retry bindService.");
        if (owner.binder != null) {
            return;
        }
        owner.context.unbindService(owner.serviceConnection);
        owner.reset();
    }
}
