package com.huawei.hms.nearby.common;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of a separate nearby service. The engine runs embedded and calls
 * ConnectionService directly, so no service implements it; BindServiceConnection only looks it up.
 */
public interface NearbyServiceInterface extends IInterface {
    /**
     * Finds the interface behind a binder.
     */
    final class Stub {
        private static final String DESCRIPTOR = "com.huawei.hms.nearby.common.NearbyServiceInterface";

        private Stub() {
        }

        public static NearbyServiceInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof NearbyServiceInterface) ? (NearbyServiceInterface) local : null;
        }
    }
}
