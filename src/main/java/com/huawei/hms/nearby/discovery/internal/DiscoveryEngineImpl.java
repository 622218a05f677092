package com.huawei.hms.nearby.discovery.internal;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.ConnectListenerWrapper;
import com.huawei.hms.nearby.DataCallbackWrapper;
import com.huawei.hms.nearby.DiscoveryServiceClient;
import com.huawei.hms.nearby.DiscoveryStateCache;
import com.huawei.hms.nearby.Logger;
import com.huawei.hms.nearby.NearbyTaskExecutor;
import com.huawei.hms.nearby.ScanCallbackWrapper;
import com.huawei.hms.nearby.StatusCode;
import com.huawei.hms.nearby.common.internal.ParamChecker;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.support.api.client.Status;

/**
 * The DiscoveryEngine implement to provide devices connection related methods.
 */
public class DiscoveryEngineImpl extends DiscoveryEngine {
    private DiscoveryEngineCallbackHandler callbackHandler;

    private Context context;

    private DiscoveryServiceClient serviceClient;

    private DiscoveryStateCache stateCache;

    /**
     * Monitor handed to every ConnectListenerWrapper this engine creates; the connect requests
     * block on it until the wrapper reports a result.
     */
    private final Object lock = new Object();

    public DiscoveryEngineImpl(Context context) {
        this.context = context;
        serviceClient = DiscoveryServiceClient.getInstance(context);
        callbackHandler = DiscoveryEngineCallbackHandler.getInstance();
        // stateCache may be null; every use below checks it before recording.
        stateCache = serviceClient.getStateCache();
    }

    /**
     * Accept a connection initiated by a nearby device, and start transferring data with it.
     *
     * @param endpointId A String indicates remote endpoint ID.
     * @param localCallback The callback to process our received data.
     * @return <code>Task</code> A task to wait the complete of operation.
     */
    @Override
    public Task<Void> acceptConnect(String endpointId, DataCallback localCallback) {
        ParamChecker.checkNotNull(endpointId);
        ParamChecker.checkNotNull(localCallback);

        Logger.info("DiscoveryEngine","call acceptConnect");
        final DataCallbackWrapper dataListener =
                new DataCallbackWrapper(callbackHandler, localCallback);
        return NearbyTaskExecutor.submit(context, 0, () -> {
                    int code = serviceClient.acceptConnect(endpointId, dataListener);
                    // The service returns 0 on success; any other code fails the task with an
                    // ApiException carrying that code, and nothing is recorded in the state cache.
                    if (code != 0) {
                        throw new ApiException(new Status(code, StatusCode.getStatusCode(code)));
                    }

                    // Recorded only after the service accepted the call, so the cache holds the
                    // same wrapper the service delivers data through.
                    if (stateCache != null) {
                        stateCache.recordAcceptConnect(endpointId, dataListener);
                    }

                    return null;
                });
    }

    /**
     * Disconnects from a nearby device.
     *
     * @param endpointId A String indicates remote endpoint ID.
     */
    @Override
    public void disconnect(String endpointId) {
        ParamChecker.checkNotNull(endpointId);

        Logger.info("DiscoveryEngine","call disconnect");
        // No task is returned: a RemoteException is only logged, and because it skips the record
        // step the cache stays unchanged.
        NearbyTaskExecutor.submit(
                context,
                0,
                () -> {
                    try {
                        serviceClient.disconnect(endpointId);

                        if (stateCache != null) {
                            stateCache.recordDisconnect(endpointId);
                        }
                    } catch (RemoteException e) {
                        Logger.error("DiscoveryEngine", e.getMessage());
                    }
                    return null;
                });
    }

    /** {@inheritDoc} */
    @Override
    public void disconnectAll() {
        Logger.info("DiscoveryEngine","call disconnectAll");
        NearbyTaskExecutor.submit(
                context,
                0,
                () -> {
                    try {
                        // Same as disconnect: failures are only logged, and the cache is updated
                        // only when the service call returns.
                        serviceClient.disconnectAll();

                        if (stateCache != null) {
                            stateCache.recordDisconnectAll();
                        }
                    } catch (RemoteException e) {
                        Logger.error("DiscoveryEngine", e.getMessage());
                    }

                    return null;
                });
    }

    /**
     * Reject a connection with a nearby device.
     *
     * @param endpointId A String indicates remote endpoint ID.
     * @return <code>Task</code> A task to wait the complete of operation.
     */
    @Override
    public Task<Void> rejectConnect(String endpointId) {
        ParamChecker.checkNotNull(endpointId);

        Logger.info("DiscoveryEngine","call rejectConnect");
        return NearbyTaskExecutor.submit(context, 0, () -> {
            int code = serviceClient.rejectConnect(endpointId);
            if (code != 0) {
                throw new ApiException(new Status(code, StatusCode.getStatusCode(code)));
            }

            return null;
        });
    }

    /**
     * Request a connection to a nearby device, and a callback method will be invoked when the nearby
     * device accepts the request. The {@link ConnectCallback} must be provided.
     *
     * @param endpointId A String indicates remote endpoint ID.
     * @param listener The callback that is invoked when a nearby device accepts or rejects the
     *     connection request.
     * @return <code>Task</code> A task to wait the complete of operation.
     */
    @Override
    public Task<Void> requestConnect(
            String endpointId, String userName, ConnectCallback listener) {
        ParamChecker.checkNotNull(endpointId);
        ParamChecker.checkNotNull(userName);
        ParamChecker.checkNotNull(listener);

        Logger.info("DiscoveryEngine","call requestConnect");
        final ConnectListenerWrapper connectWrapper =
                new ConnectListenerWrapper(callbackHandler, listener, lock);
        return NearbyTaskExecutor.submit(
                context,
                0,
                () -> {
                    // This code only tells whether the request was sent; the outcome arrives later
                    // through the wrapper.
                    int code = serviceClient.requestConnect(endpointId, userName, connectWrapper);
                    if (code != 0) {
                        throw new ApiException(new Status(code, StatusCode.getStatusCode(code)));
                    }

                    if (stateCache != null) {
                        stateCache.recordRequestConnect(userName, connectWrapper);
                    }

                    // Blocks this worker up to 30000 ms (30 s) until the wrapper holds its result.
                    // After the timeout it goes on and reads whatever result code the wrapper
                    // holds.
                    synchronized (lock) {
                        Logger.info("DiscoveryEngine", "start wait request result");
                        connectWrapper.awaitResult(30000);
                    }

                    // Second check: a nonzero connection result fails the task even though the
                    // request itself was sent.
                    code = connectWrapper.getResultCode();
                    if (code != 0) {
                        throw new ApiException(new Status(code, StatusCode.getStatusCode(code)));
                    }

                    return null;
                });
    }

    /** {@inheritDoc} */
    @Override
    public Task<Void> requestConnectEx(
            String endpointId,
            String userName,
            ConnectCallback listener,
            ConnectOption option) {
        ParamChecker.checkNotNull(endpointId);
        ParamChecker.checkNotNull(userName);
        ParamChecker.checkNotNull(listener);
        ParamChecker.checkNotNull(option);

        Logger.info("DiscoveryEngine","call requestConnectEx");
        final ConnectListenerWrapper connectWrapper =
                new ConnectListenerWrapper(callbackHandler, listener, lock);
        return NearbyTaskExecutor.submit(
                context,
                0,
                () -> {
                    // Same flow as requestConnect, with the option passed through to the service.
                    int code = serviceClient.requestConnectEx(endpointId, userName, connectWrapper, option);
                    if (code != 0) {
                        throw new ApiException(new Status(code, StatusCode.getStatusCode(code)));
                    }

                    if (stateCache != null) {
                        stateCache.recordRequestConnect(userName, connectWrapper);
                    }

                    synchronized (lock) {
                        Logger.info("DiscoveryEngine", "start wait request result");
                        connectWrapper.awaitResult(30000);
                    }

                    code = connectWrapper.getResultCode();
                    if (code != 0) {
                        throw new ApiException(new Status(code, StatusCode.getStatusCode(code)));
                    }

                    return null;
                });
    }

    /**
     * Start to advertise our username to nearby device, and invoke a callback method when an
     * connection attempt is initiated by a nearby device.
     *
     * @param username User name.
     * @param listener Listener to update connection status.
     * @return <code>Task</code> A task to wait the complete of operation.
     */
    @Override
    public Task<Void> startBroadcasting(
            String endpointId,
            String username,
            ConnectCallback listener,
            BroadcastOption option) {
        ParamChecker.checkNotNull(endpointId);
        ParamChecker.checkNotNull(username);
        ParamChecker.checkNotNull(listener);
        ParamChecker.checkNotNull(option);

        Logger.info("DiscoveryEngine", "call startBroadcasting");
        final ConnectListenerWrapper connectWrapper =
                new ConnectListenerWrapper(callbackHandler, listener, lock);
        return NearbyTaskExecutor.submit(
                context,
                1,
                () -> {
                    int code = serviceClient.startBroadcasting(endpointId, username, connectWrapper, option);
                    if (code != 0) {
                        throw new ApiException(new Status(code, StatusCode.getStatusCode(code)));
                    }

                    if (stateCache != null) {
                        // Records the app's listener and option, not the wrapper.
                        stateCache.recordStartBroadcasting(endpointId, username, listener, option);
                    }

                    return null;
                });
    }

    /**
     * Start scanning for nearby advertising devices.
     *
     * @param listener Listener to inform the information of remote endpoint.
     * @return <code>Task</code> A task to wait the complete of operation.
     */
    @Override
    public Task<Void> startScan(String endpointId, ScanEndpointCallback listener,
            ScanOption option) {
        ParamChecker.checkNotNull(endpointId);
        ParamChecker.checkNotNull(listener);
        ParamChecker.checkNotNull(option);

        final ScanCallbackWrapper scanWrapper =
                new ScanCallbackWrapper(callbackHandler, listener);
        Logger.info("DiscoveryEngine", "call startScan");
        return NearbyTaskExecutor.submit(
                context,
                1,
                () -> {
                    int code = serviceClient.startScan(endpointId, scanWrapper, option);
                    if (code != 0) {
                        throw new ApiException(new Status(code, StatusCode.getStatusCode(code)));
                    }

                    if (stateCache != null) {
                        stateCache.recordStartScan(endpointId, listener, option);
                    }

                    return null;
                });
    }

    /**
     * Stop advertising.
     */
    @Override
    public void stopBroadcasting() {
        Logger.info("DiscoveryEngine", "call stopBroadcasting");
        NearbyTaskExecutor.submit(
                context,
                0,
                () -> {
                    try {
                        // Same as disconnect: no task, and a RemoteException is logged and skips
                        // recording the stop.
                        serviceClient.stopBroadcasting("nearby");

                        if (stateCache != null) {
                            stateCache.recordStopBroadcasting();
                        }
                    } catch (RemoteException e) {
                        Logger.error("DiscoveryEngine", e.getMessage());
                    }
                    return null;
                });
    }

    /**
     * Stop scanning for nearby broadcasting devices.
     */
    @Override
    public void stopScan() {
        Logger.info("DiscoveryEngine", "call stopScan");
        NearbyTaskExecutor.submit(
                context,
                0,
                () -> {
                    try {
                        serviceClient.stopScan("nearby");

                        if (stateCache != null) {
                            stateCache.recordStopScan();
                        }
                    } catch (RemoteException e) {
                        Logger.error("DiscoveryEngine", e.getMessage());
                    }
                    return null;
                });
    }
}
