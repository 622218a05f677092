/*
 * Process-wide entry point that maps calls from each caller uid onto that uid's own
 * ServiceController and adapts results back. Only startDiscovery and startAdvertising create a
 * controller. Every other call looks up the uid first and returns STATUS_API_DISORDER, or does
 * nothing, when there is no controller, so one of those two must come first. Internal result codes
 * go through TypeConverter. Three nested adapters turn engine callbacks into the public listener
 * calls and also report events. destroy releases the advertiser and forgets the uid.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectLifecycleListener;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanEndpointListener;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataTransferListener;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionService {
    // uid对应的服务控制类集合
    private static Map<Integer, ServiceController> serviceMap = new ConcurrentHashMap<>();

    /**
     * Used by TransferCallbackAdapter to scan each received file before it is looked up in
     * MediaStore.
     */
    private FileStore fileStore = null;

    private static volatile ConnectionService instance = null;

    private Object lock = new Object();

    /**
     * Read once after the engine settings are in place and passed to every ServiceController
     * created here.
     */
    private String localId;

    /**
     * The context of the first getInstance call; received files are resolved through its content
     * resolver.
     */
    private Context context;

    private ConnectionService(Context context) {
        this.fileStore = FileStore.getInstance(context);
        this.context = context;
        // The engine starts here: settings persist across starts, both Bluetooth radios discover,
        // and connecting is allowed. The local id is read after the settings are in place.
        NstackxSettings.initialize(new NstackxSettings.PersistentSettings());
        RadioCapability.getInstance().setStrategy(RadioCapability.secondaryStrategy);
        ConnectionStrategy.getInstance().setStrategy(ConnectionStrategy.AGGRESSIVE);
        this.localId = DeviceUtil.getInstance().getLocalEndpointId();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static ConnectionService getInstance(Context context) {
        if (instance == null) {
            synchronized (ConnectionService.class) {
                if (instance == null) {
                    instance = new ConnectionService(context);
                }
            }
        }
        return instance;
    }

    public int cancelDataTransfer(int uid, long payloadId) {
        ServiceController serviceController = serviceMap.get(uid);
        if (serviceController == null) {
            Logger.info("NearbyConnectionService", "not found uid for cancelDataTransfer.");
            return StatusCode.STATUS_API_DISORDER;
        }

        // The controller's internal code is converted to a public status code, like every
        // forwarded result in this class.
        return TypeConverter.toStatusCode(serviceController.cancelDataTransfer(payloadId));
    }

    public int startDiscovery(int uid, String endpointId, ScanEndpointListener discoveryCallback,
                              ScanOption option) {
        Logger.info("NearbyConnectionService", "startDiscovery begin." + uid);

        ServiceController serviceController = null;
        // An existing controller for the uid is reused, so discovery and advertising from one uid
        // share a controller.
        if (!serviceMap.containsKey(uid)) {
            serviceController = new ServiceController(localId, uid);
            serviceMap.put(uid, serviceController);
        } else {
            serviceController = serviceMap.get(uid);
        }

        DiscoveryCallbackAdapter listenerAdaptor = new DiscoveryCallbackAdapter(discoveryCallback);
        // The public scan policy becomes an InnerPolicy carried in a ConfigHolder; advertising
        // passes the same kind of policy as a medium in Options instead.
        InnerPolicy policy = TypeConverter.toInnerPolicy(option.getPolicy());
        ConfigHolder configHolder = new ConfigHolder.Builder().setValue(policy).build();

        return TypeConverter.toStatusCode(serviceController.startDiscovery(endpointId, listenerAdaptor, configHolder));
    }

    public int acceptConnection(int uid, String endpointId, DataTransferListener listener) {
        ServiceController serviceController = serviceMap.get(uid);
        if (serviceController == null) {
            Logger.info("NearbyConnectionService", "not found uid for acceptConnection.");
            return StatusCode.STATUS_API_DISORDER;
        }

        // Accepting installs a TransferCallbackAdapter, so data and progress for this endpoint
        // reach the caller's DataTransferListener.
        return TypeConverter.toStatusCode(serviceController.acceptConnection(endpointId, new TransferCallbackAdapter(
                listener)));
    }

    public int startAdvertising(int uid, String name, String serviceId,
                                ConnectLifecycleListener connectionLifecycleCallback,
                                BroadcastOption option) {
        Logger.info("NearbyConnectionService", "startAdvertising,serviceId:" + serviceId);
        Logger.info("NearbyConnectionService", "startAdvertising,uid:" + uid);

        ServiceController serviceController = null;
        if (!serviceMap.containsKey(uid)) {
            serviceController = new ServiceController(localId, uid);
            serviceMap.put(uid, serviceController);
        } else {
            serviceController = serviceMap.get(uid);
        }

        InnerPolicy policy = TypeConverter.toInnerPolicy(option.getPolicy());
        Options options = new Options.Builder().setMedium(policy).build();
        return TypeConverter.toStatusCode(
                serviceController.startAdvertising(name, serviceId, new LifecycleCallbackAdapter(
                        connectionLifecycleCallback), options));
    }

    public int requestConnection(int uid, String name, String remoteEndpointId,
                                 ConnectLifecycleListener connectionLifecycleCallback, ConnectOption connectOption) {
        Logger.info("NearbyConnectionService", "start requestConnection, endpointId:" + remoteEndpointId);

        ServiceController serviceController = serviceMap.get(uid);
        if (serviceController == null) {
            Logger.info("NearbyConnectionService", "start requestConnection, nstackxServiceController is null.");
            return StatusCode.STATUS_API_DISORDER;
        }

        PolicyConfig policyConfig;
        // Without a ConnectOption, null is passed to the controller rather than a built default
        // policy.
        if (connectOption != null) {
            InnerChannelPolicy policy = TypeConverter.toInnerChannelPolicy(connectOption.getPolicy());
            policyConfig = new PolicyConfig.PolicyConfigBuilder().setPolicy(policy).build();
        } else {
            policyConfig = null;
        }

        return TypeConverter.toStatusCode(serviceController.requestConnection(name, remoteEndpointId,
                new LifecycleCallbackAdapter(connectionLifecycleCallback), policyConfig));
    }

    public int sendData(int uid, List<String> endpointIds, DataPayload dataPayload) {
        ServiceController service = serviceMap.get(uid);
        if (service == null) {
            Logger.info("NearbyConnectionService", "not found uid for sendData.");
            return StatusCode.STATUS_API_DISORDER;
        }

        return TypeConverter.toStatusCode(service.sendData(endpointIds, dataPayload));
    }

    public void disconnectAll(int uid) {
        ServiceController service = serviceMap.get(uid);
        if (service == null) {
            Logger.info("NearbyConnectionService", "not found uid for disconnectAll.");
            return;
        }

        service.disconnectAll();
    }

    public void disconnectFromEndpoint(int uid, String endpointId) {
        ServiceController service = serviceMap.get(uid);
        if (service == null) {
            Logger.info("NearbyConnectionService", "not found uid for disconnectFromEndpoint.");
            return;
        }

        service.disconnectFromEndpoint(endpointId);
    }

    public int rejectConnection(int uid, String endpointId) {
        ServiceController service = serviceMap.get(uid);
        if (service == null) {
            Logger.info("NearbyConnectionService", "not found uid for rejectConnection.");
            return StatusCode.STATUS_API_DISORDER;
        }

        return TypeConverter.toStatusCode(service.rejectConnection(endpointId));
    }

    public void stopAllTransfers(int uid) {
        ServiceController service = serviceMap.get(uid);
        if (null == service) {
            return;
        }

        // Transfers are stopped only when the uid has an advertiser and is currently advertising;
        // otherwise the call is a no-op.
        AdvertiseController advertiser = service.getAdvertiser();
        if (advertiser == null || !service.isAdvertising()) {
            return;
        }

        advertiser.stopTransfers();
    }

    public void destroy(int uid) {
        Logger.info("NearbyConnectionService", "onDestroy begin.");

        synchronized (this) {

            ServiceController service = serviceMap.get(uid);
            if (null == service) {
                return;
            }

            // The advertiser is released before the uid is dropped; the next startDiscovery or
            // startAdvertising for this uid creates a fresh controller.
            service.releaseAdvertiser();

            serviceMap.remove(uid);
        }
        Logger.info("NearbyConnectionService", "onDestroy end.");
    }

    public void resumeAllTransfers(int uid) {
        ServiceController serviceController = serviceMap.get(uid);
        if (null == serviceController) {
            return;
        }

        // Mirrors stopAllTransfers: it resumes only while the uid is advertising.
        AdvertiseController advertiser = serviceController.getAdvertiser();
        if (advertiser == null || !serviceController.isAdvertising()) {
            return;
        }

        advertiser.resumeTransfers();
    }

    public void stopAdvertising(int uid) {
        ServiceController serviceController = serviceMap.get(uid);
        if (null == serviceController) {
            return;
        }

        serviceController.stopAdvertising();
    }

    public void stopDiscovery(int uid) {
        Logger.info("NearbyConnectionService", "stopDiscovery begin.");
        ServiceController serviceController = serviceMap.get(uid);
        if (null == serviceController) {
            return;
        }

        serviceController.stopDiscovery();
        Logger.info("NearbyConnectionService", "stopDiscovery end.");
    }

    /**
     * Converts engine discovery callbacks into ScanEndpointListener calls. A RemoteException from
     * the listener is only logged.
     */
    private static class DiscoveryCallbackAdapter extends DiscoveryCallback {
        ScanEndpointListener listener = null;

        DiscoveryCallbackAdapter(ScanEndpointListener discoveryCallback) {
            this.listener = discoveryCallback;
        }

        @Override
        public void onFound(String endpointId, DiscoveredEndpoint endpoint, DiscoveryReport report) {
            try {
                listener.onFound(endpointId, new ScanEndpointInfo(endpoint.getServiceId(), endpoint.getEndpointName()));
            } catch (RemoteException e) {
                Logger.error("NearbyConnectionService", "call back onFound error:" + e.getMessage());
            }

            // The discovery event is reported even when the listener call failed.
            EventReporter.reportEvent(report.getAppId(), "nearby.discovery.startScanInfo", report.getData());
        }

        @Override
        public void onLost(String endpointId) {
            try {
                listener.onLost(endpointId);
            } catch (RemoteException e) {
                Logger.error("NearbyConnectionService", "call back onLost error:" + e.getMessage());
            }
        }
    }

    /**
     * Forwards connection lifecycle events to a ConnectLifecycleListener. Engine result codes and
     * channel policies are converted to public ones. Establish and result events are also
     * reported.
     */
    private static class LifecycleCallbackAdapter extends ConnectionLifecycleCallback {
        ConnectLifecycleListener listener = null;

        LifecycleCallbackAdapter(ConnectLifecycleListener connectionLifecycleCallback) {
            this.listener = connectionLifecycleCallback;
        }

        @Override
        public void onEstablish(String endpointId, ConnectionDetails connectionDetails,
                                     ConnectResultInfo connectInfo) {

            try {
                // Only the endpoint name, auth code and remote flag reach the caller; the
                // ConnectResultInfo goes only to event reporting.
                listener.onEstablish(endpointId, new ConnectInfo(connectionDetails.getEndpointName(),
                        connectionDetails.getAuthCode(), connectionDetails.isRemoteConnect()));
            } catch (RemoteException e) {
                Logger.error("NearbyConnectionService", "call back onEstablish error:" + e.getMessage());
            }

            EventReporter.reportConnectEvent(connectInfo.getAppId(), connectInfo.getStartTime(),
                    "nearby.discovery.requestConnectInfo", connectInfo.getInfoData());
        }

        @Override
        public void onResult(String endpointId, int result, InnerChannelPolicy channelPolicy,
                                    ConnectResultInfo connectInfo) {

            try {
                listener.onResult(endpointId, TypeConverter.toStatusCode(result),
                        TypeConverter.toChannelPolicy(channelPolicy));
            } catch (RemoteException e) {
                Logger.error("NearbyConnectionService", "call back onResult error:" + e.getMessage());
            }

            EventReporter.reportEvent(connectInfo.getAppId(), "nearby.discovery.requestConnectResult",
                    connectInfo.getResultData());
        }

        @Override
        public void onRequestResult(String endpointId, int reason) {
            try {
                listener.onRequestResult(endpointId, TypeConverter.toStatusCode(reason));
            } catch (RemoteException e) {
                Logger.error("NearbyConnectionService", "call back onRequestResult error:" + e.getMessage());
            }
        }

        @Override
        public void onDisconnected(String endpointId) {
            try {
                listener.onDisconnected(endpointId);
            } catch (RemoteException e) {
                Logger.error("NearbyConnectionService", "Report onDisconnected error:" + e.getMessage());
            }
        }
    }

    /**
     * Non-static because received files are resolved with the enclosing service's context and
     * fileStore.
     */
    private class TransferCallbackAdapter extends ConnectionAcceptor {

        DataTransferListener listener = null;

        TransferCallbackAdapter(DataTransferListener transferCallback) {
            this.listener = transferCallback;
        }

        @Override
        public void onReceived(int client, String endpointId, DataPayload dataPayload) {

            try {
                Data data = TypeConverter.toData(dataPayload);
                // 1表示文件类型
                if (dataPayload.getType() == 1) {
                    Uri uri;
                    // When no content URI can be found, the whole callback is dropped and the
                    // listener never hears of the data.
                    if ((uri = resolveContentUri(context, dataPayload)) == null) {
                        Logger.warn("NearbyConnectionService", "can't get valid uri");
                        return;
                    }
                    data.asFile().setUri(uri);
                }
                listener.onReceived(endpointId, data);
            } catch (RemoteException e) {
                Logger.error("NearbyConnectionService", "call back onReceived error:" + e.getMessage());
            }
        }


        /**
         * Looks up the MediaStore row for a received file and builds its external content URI from
         * the row's _id. It returns null when the canonical path fails, the query finds other than
         * exactly one row, or a SecurityException occurs.
         */
        private Uri resolveContentUri(Context context, DataPayload dataPayload) {
            File incomingFile = dataPayload.getFile().asJavaFile();

            fileStore.scanFile(incomingFile, null);

            String incomingFilePath;
            try {
                incomingFilePath = incomingFile.getCanonicalPath();
            } catch (Exception e) {
                return null;
            }

            Uri uriExternal = MediaStore.Files.getContentUri("external");

            String selection = "";
            String[] args = null;


            // Before API 29 the file is matched by absolute path in DATA. From API 29 it is
            // matched by relative path and name, e.g. "photo.jpg" matches RELATIVE_PATH
            // "Download/Nearby/" and DISPLAY_NAME "photo.jpg".
            if (Build.VERSION.SDK_INT < 29) {
                selection += MediaStore.Files.FileColumns.DATA + "= ?";
                args = new String[] { incomingFilePath };
            } else {
                selection += MediaStore.Files.FileColumns.RELATIVE_PATH
                        + "= ? AND "
                        + MediaStore.Files.FileColumns.DISPLAY_NAME
                        + "= ?";
                args = new String[] { "Download/Nearby/", incomingFile.getName() };
            }

            try (Cursor cursor = context.getContentResolver()
                        .query(uriExternal, null, selection, args, null)) {
                // A missing cursor, zero rows or several matching rows all give null, so an
                // ambiguous name is not guessed.
                if (cursor == null
                        || cursor.getCount() != 1
                        || !cursor.moveToFirst()) {
                    return null;
                }

                int columnIndex = cursor.getColumnIndex("_id");
                int id = cursor.getInt(columnIndex);
                return MediaStore.Files.getContentUri("external", id);
            } catch (SecurityException ex) {
                Logger.warn("NearbyConnectionService",
                        "Exception occurred when getting uri with cursor");
                return null;
            }
        }

        @Override
        public void onReport(TransferReportInfo reportInfo) {
            EventReporter.reportTransfer(reportInfo);
        }

        @Override
        public void onTransferUpdate(String endpointId, TransferUpdate transferUpdate,
                                   TransferProgress transferProgress) {

            // The listener receives the same status, id and sizes as the engine update; speed and
            // elapsed time go only to event reporting.
            TransferStateUpdate update = new TransferStateUpdate(
                    transferUpdate.getStatus(),
                    transferUpdate.getDataId(),
                    transferUpdate.getTotalSize(),
                    transferUpdate.getTransferredSize());

            try {
                listener.onTransferUpdate(endpointId, update);
            } catch (RemoteException e) {
                Logger.error("NearbyConnectionService", "call back onTransferUpdate error:" + e.getMessage());
            }

            // Status 1 reports progress and then falls through to also report a result. Statuses 2
            // and 4 report only the result, and any other status reports nothing.
            switch (transferUpdate.getStatus()) {
                case 1:
                    EventReporter.reportTransferProgress(transferUpdate.getTransferredSize(),
                            transferProgress.getSpeed(), transferUpdate.getDataId(),
                            transferProgress.getElapsedTime());
                    // fall through
                case 2:
                case 4:
                    EventReporter.reportTransferResult(transferUpdate.getStatus(), transferUpdate.getDataId(),
                        transferProgress.getElapsedTime());
                    break;
                default:
                    break;
            }
        }
    }
}
