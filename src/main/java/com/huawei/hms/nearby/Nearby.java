package com.huawei.hms.nearby;

import android.content.Context;

import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineImpl;
import com.huawei.hms.nearby.transfer.TransferEngine;
import com.huawei.hms.nearby.transfer.internal.TransferEngineImpl;

/**
 * Entry point of the nearby engine: hands out the discovery and transfer engines, both running
 * in the app's own process.
 */
public final class Nearby {
    private Nearby() {
    }

    /**
     * Get the engine that scans, broadcasts and connects.
     *
     * @param context An Activity or the Application.
     * @return <code>DiscoveryEngine</code> The discovery engine.
     */
    public static DiscoveryEngine getDiscoveryEngine(Context context) {
        return new DiscoveryEngineImpl(context);
    }

    /**
     * Get the engine that sends data to connected endpoints.
     *
     * @param context An Activity or the Application.
     * @return <code>TransferEngine</code> The transfer engine.
     */
    public static TransferEngine getTransferEngine(Context context) {
        return new TransferEngineImpl(context);
    }
}
