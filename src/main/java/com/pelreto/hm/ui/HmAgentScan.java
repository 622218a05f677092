/*
 * Runs the sending side of a nearby file transfer. sendFile clears old state, queues the items and
 * starts a P2P scan, and each endpoint found gets a connect request. When the connection succeeds,
 * the scan stops and a VIP status message goes to the peer. The peer's text replies then steer the
 * session: a VIP reply raises an event, and each RECEIVE_SUCCESS acknowledgement makes sendOneFile
 * send the next queued item as a name message plus a file payload. Failures go through retry,
 * which parks the item in errorList and schedules another send five seconds later, while loop
 * watches for thirty seconds without transfer updates. Queues, flags and timers are shared fields
 * that reset clears.
 */
package com.pelreto.hm.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.StatusCode;
import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;
import com.pelreto.hm.App;
import com.pelreto.hm.data.LocalDataBase;
import com.pelreto.hm.event.EventException;
import com.pelreto.hm.event.HmMsgEvent;
import com.tc.library.AppManager;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.FileUtil;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.SharedPreferencesUtil;
import com.tc.library.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HmAgentScan extends HmAgentBase {

    /**
     * True while the current item was taken from errorList; retry reads it so that an item failing
     * for the second time is dropped instead of queued again.
     */
    private boolean isErrorList;
    /**
     * Set only by sendOneFile once both queues are empty; onDisconnected and the status 2 branch
     * read it to tell a finished session from a broken one.
     */
    private boolean isTranslateFinished;
    /**
     * Wall-clock time in milliseconds of the latest transfer update; the loop watchdog compares it
     * against a 30 second window.
     */
    private long lastSenderTime;
    /**
     * 请求连接
     */
    private ConnectCallback mConnCbSender =
            new ConnectCallback() {
                @Override
                public void onEstablish(String endpointId, ConnectInfo connectionInfo) {
                    DebugLogUtil.d("Accept connection.");
                    // Accepting with dataCallback routes this endpoint's incoming text messages
                    // and transfer updates into that one callback.
                    mDiscoveryEngine.acceptConnect(endpointId, dataCallback).
                            addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    DebugLogUtil.e(e);
                                    if (e instanceof ApiException) {
                                        RxBus.getInstance().send(new EventException((ApiException) e));
                                    }

                                }
                            });
                    // The id is stored here, before the connect result arrives, because
                    // sendFilePayload later sends to getmRemoteEndpointId.
                    setRemoteEndpointId(endpointId);
                }

                @Override
                public void onResult(String endpointId, ConnectResult result) {
                    // On success the scan stops, so no further onFound calls arrive.
                    // isNearbyConnected must be set before sendMsgToReceiver, which returns early
                    // while it is false.
                    if (result.getStatus().getStatusCode() == StatusCode.STATUS_SUCCESS) {
                        DebugLogUtil.d("Connection Established. stopScan. Start to send file.");
                        mDiscoveryEngine.stopScan();
                        isNearbyConnected.set(true);
                        // No files go out here; file sending begins only when start is called.
                        sendMsgToReceiver(AppManager.getInstance().getGlobalSetting().isVip() ?
                                "VIP_YES" : "VIP_NO");
                    } else {
                        DebugLogUtil.e("onnection 失败REJECTED----" + result.getStatus().getStatusCode());
                        sendHmEvent(HmMsgEvent.HMMSGTYPE_CONNECT_RESULT_REJECTED);
                    }
                }

                @Override
                public void onDisconnected(String endpointId) {
                    DebugLogUtil.d("Disconnected");
                    // The same disconnect raises a different event depending on whether
                    // sendOneFile already found both queues empty.
                    if (isTranslateFinished) {
                        sendHmEvent(HmMsgEvent.HMMSGTYPE_START_TRANSLATE_ALL_FINISH);
                    } else {
                        DebugLogUtil.e("Disconnected");
                        sendHmEvent(HmMsgEvent.HMMSGTYPE_CONNECT_RESULT_DIS);
                    }
                    // Runs for both outcomes, so queues, flags and the watchdog never carry over
                    // to the next session.
                    reset();

                }
            };
    private DataCallback dataCallback = new DataCallback() {
        @Override
        public void onReceived(String endpointId, Data data) {
            DebugLogUtil.e("发送者 onReceived");
            // Only payloads of type 2 are decoded as UTF-8 text; payloads of any other type are
            // only logged.
            if (data.getType() == 2) {
                String msg = new String(data.asBytes(), StandardCharsets.UTF_8);
                DebugLogUtil.d("发送者 onReceived  " + msg);
                // Each acknowledgement from the receiver pulls the next item, so files go out one
                // after another instead of all at once.
                if (RECEIVE_SUCCESS.equals(msg)) {//ACK
                    DebugLogUtil.d("Received ACK. Send next.");
                    sendOneFile();
                } else if (isVipYes(msg)) {
                    isNearbyConnected.set(true);
                    if (!AppManager.getInstance().getGlobalSetting().isVip()) {
                        AppManager.getInstance().getGlobalSetting().setVip(true);
                        SharedPreferencesUtil.saveAppSetting(AppManager.getInstance().getApplicationContext(),
                                AppManager.getInstance().getGlobalSetting());
                    }
                    sendHmEvent(1);
                } else if (isVipNo(msg)) {
                    isNearbyConnected.set(true);
                    if (AppManager.getInstance().getGlobalSetting().isVip()) {
                        sendHmEvent(1);
                    } else {
                        sendHmEvent(2);
                    }
                }
            } else {
                DebugLogUtil.e("发送者 接收到了非byte消息");
            }
        }

        @Override
        public void onTransferUpdate(String endpointId, TransferStateUpdate update) {
            // Every update refreshes the timestamp, whatever its status, so any progress keeps the
            // watchdog from retrying.
            lastSenderTime = System.currentTimeMillis();
            DebugLogUtil.d("发送者 onTransferUpdate dataId = " + update.getDataId());
            if (update.getStatus() == 1) {
                DebugLogUtil.d(endpointId + " 传输完成");
                // Progress is measured against cacheFile.size(), the number of first-attempt items
                // still waiting; items in errorList are not counted.
                showSenderProgress(update, cacheFile.size()
                );
            } else if (update.getStatus() == 3) {
                showSenderProgress(update, cacheFile.size());
                DebugLogUtil.d(endpointId + " 传输中...");
            } else if (update.getStatus() == 2) {
                // Status 2 only logs after the session has finished; before that point it counts
                // as a failure of the current item.
                if (isTranslateFinished) {
                    DebugLogUtil.d(endpointId + "传输完成----RxBus----send");
                } else {
                    DebugLogUtil.e("onTransferUpdate---失败");
                    retry();
                }
            } else {
                // Any status other than 1, 2 or 3 raises the canceled event without retrying.
                sendHmEvent(HmMsgEvent.HMMSGTYPE_TRANSFER_CANCELED);
                DebugLogUtil.e("Transfer cancelled.");
            }

        }
    };
    /**
     * Keeps at most one five-second retry timer pending, even when several failure listeners fire
     * for the same item.
     */
    private AtomicBoolean retrying = new AtomicBoolean(false);
    /**
     * Items that failed once; sendOneFile sends them only after cacheFile is empty, and each gets
     * exactly one more attempt.
     */
    private List<LocalDataBase> errorList = new ArrayList<>();
    /**
     * Items waiting for their first attempt, in order; sendOneFile removes them from the front.
     */
    private List<LocalDataBase> cacheFile = new ArrayList<>();
    /**
     * The pending watchdog timer; loop replaces it each round, and reset disposes of it.
     */
    private Disposable loopDisposable;
    /**
     * The item currently being sent; retry reads it to decide whether to requeue it or drop it.
     */
    private LocalDataBase localDataBase;

    public HmAgentScan(Activity activity) {
        super(activity);
    }

    public void sendFile(String serviceId, List<LocalDataBase> localDataBases) {
        // reset runs first, so items and errors left from a previous session are cleared; it also
        // disconnects and stops any earlier scan.
        reset();
        cacheFile.addAll(localDataBases);
        ScanOption.Builder builder = new ScanOption.Builder();
        ScanOption scanOption = builder.setPolicy(Policy.POLICY_P2P).build();
        mDiscoveryEngine.startScan(serviceId, getScanEndpointCallback(), scanOption).
                addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A scan failure sets forceCloseLoop and stops the scan; ApiException
                        // failures are also forwarded on RxBus as EventException.
                        forceCloseLoop = true;
                        mDiscoveryEngine.stopScan();
                        DebugLogUtil.e(e);
                        if (e instanceof ApiException) {
                            RxBus.getInstance().send(new EventException((ApiException) e));
                        }
                    }
                });
        DebugLogUtil.d("Start startScan");
    }

    private ScanEndpointCallback getScanEndpointCallback() {
        return new ScanEndpointCallback() {
            @Override
            public void onFound(String endpointId, ScanEndpointInfo discoveryEndpointInfo) {
                DebugLogUtil.d("Found endpoint:" + discoveryEndpointInfo.getName() + ". Connecting.");
                doFound(endpointId);
            }

            @Override
            public void onLost(String endpointId) {
                // Losing an endpoint only raises the disconnect event; no queue or flag is reset
                // here.
                DebugLogUtil.e("Lost endpoint.  endpointId = " + endpointId);
                sendHmEvent(HmMsgEvent.HMMSGTYPE_CONNECT_RESULT_DIS);

            }
        };
    }

    private void doFound(String endpointId) {
        // Empty ids are ignored. Build.DEVICE is sent as this device's name in the request.
        if (StringUtil.isNotEmpty(endpointId)) {
            ConnectOption connectOption = new ConnectOption.Builder().setPolicy(ChannelPolicy.CHANNEL_AUTO).build();
            mDiscoveryEngine.requestConnectEx(Build.DEVICE, endpointId, mConnCbSender, connectOption).
                    addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            DebugLogUtil.e(e);
                            if (e instanceof ApiException) {
                                RxBus.getInstance().send(new EventException((ApiException) e));
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing unless connected. Example: with cacheFile [A, B], A fails and errorList becomes
     * [A]; five seconds later B is sent. Once B is acknowledged, A is taken from errorList with
     * isErrorList true. If A fails again, it is discarded, and the next sendOneFile finds both
     * queues empty and sends TRANSLATE_FINISHED.
     */
    private void retry() {
        if (!isNearbyConnected.get()) {
            return;
        }

        if (localDataBase != null) {
            if (!isErrorList && !errorList.contains(localDataBase)) {
                errorList.add(localDataBase);
            } else {
                DebugLogUtil.e("------传输失败, 该文件被舍弃---- " + localDataBase.getFileAbsPath());
            }
        }
        DebugLogUtil.e("Transfer failed." + "传输失败，开启下一次传输" + (localDataBase != null ? localDataBase.getFileAbsPath() : ""));
        // Later failures still record the item above, but only the first failure schedules a send.
        if (retrying.get()) {
            DebugLogUtil.e("正在等待重试");
            return;
        }
        retrying.set(true);
        // The delayed sendOneFile runs on the main thread, and retrying is cleared on success and
        // on error, so later failures can schedule again.
        Observable.timer(5L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    retrying.set(false);
                    sendOneFile();
                }, e -> {
                    DebugLogUtil.e(e);
                    retrying.set(false);
                });
    }

    /**
     * Disposes of any previous timer first, so only one watchdog runs, and it stops rescheduling
     * once disconnected. Example: the last update is at t=0 and the timer fires at t=31 s; 31000
     * >= 30000, so retry runs.
     */
    private void loop() {
        if (loopDisposable != null && !loopDisposable.isDisposed()) {
            loopDisposable.dispose();
        }
        if (!isNearbyConnected.get()) {
            return;
        }
        loopDisposable = Observable.timer(30L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).
                subscribe(aLong -> {
                    if (System.currentTimeMillis() - lastSenderTime >= 1000 * 30) {
                        DebugLogUtil.d("超过30秒无消息，开始重试");
                        retry();
                    }
                    // Reschedules whether or not a retry happened; the connection check at the top
                    // ends the chain.
                    loop();
                }, DebugLogUtil::e);


    }

    /**
     * Sends a text message: the first failure tries once more through sendMsgToReceiverRetry, and
     * a second failure falls back to retry, which resends the current item.
     */
    private void sendMsgToReceiver(String msg) {
        if (!isNearbyConnected.get()) {
            DebugLogUtil.eLog("连接已停止");
            return;
        }
        getDataTask(msg).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ErrorReportUtil.reportError(msg + "文字消息失败:", e);
                sendMsgToReceiverRetry(msg);
            }
        });
    }

    private void sendMsgToReceiverRetry(String msg) {
        if (!isNearbyConnected.get()) {
            DebugLogUtil.eLog("连接已停止");
            return;
        }
        getDataTask(msg).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ErrorReportUtil.reportError(msg + "Retry文字消息失败:", e);
                retry();
            }
        });
    }

    public void start() {
        DebugLogUtil.d("开始传输文件");
        // loop has to start here, after the connection, because it returns without a timer while
        // isNearbyConnected is false.
        loop();
        sendOneFile();
    }

    /**
     * Takes the head of cacheFile first and then the head of errorList. When both are empty it
     * marks the session finished and sends TRANSLATE_FINISHED instead of a file.
     */
    private void sendOneFile() {
        if (cacheFile != null && !cacheFile.isEmpty()) {
            isErrorList = false;
            localDataBase = cacheFile.remove(0);
        } else {
            if (errorList.size() == 0) {
                isErrorList = false;
                isTranslateFinished = true;
                sendMsgToReceiver(TRANSLATE_FINISHED);
                return;
            } else {
                isErrorList = true;
                localDataBase = errorList.remove(0);
            }
        }
        // Cleared for every item sent, so a disconnect in the middle of a transfer is reported as
        // a broken connection.
        isTranslateFinished = false;
        try {
            String filename = getFileName(localDataBase);
            DebugLogUtil.d("文件名 " + filename);
            // An item whose name cannot be resolved counts as a failed transfer.
            if (filename == null) {
                DebugLogUtil.e("文件名不存在");
                retry();
                return;
            }
            Data fileData = getFileData(localDataBase);
            if (fileData != null) {
                // The text message pairs the payload id with the file name through
                // assemblyFileName.
                getDataTask(assemblyFileName(fileData.getId(), filename))
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                DebugLogUtil.e(e);
                                retry();
                            }
                        }).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        DebugLogUtil.d("文字消息成功");

                    }
                });
                // The payload is sent right away, without waiting for the name message to succeed.
                sendFilePayload(fileData);
            } else {
                retry();
            }
        } catch (Exception e) {
            DebugLogUtil.e(e);
            retry();
        }
    }

    private void sendFilePayload(Data fileData) {
        if (fileData == null) {
            DebugLogUtil.e("此处不会出错!!!");
            retry();
            return;
        }
        DebugLogUtil.d("Send Payload. id = " + fileData.getId());
        mTransferEngine
                .sendData(getmRemoteEndpointId(), fileData)
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                DebugLogUtil.e("sendData File failed, cause: " + e.getMessage());
                                if (e instanceof ApiException) {
                                    RxBus.getInstance().send(new EventException((ApiException) e));
                                }
                                retry();

                            }
                        })
                .addOnSuccessListener(
                        new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                DebugLogUtil.d("sendData File success");

                            }
                        });
    }

    /**
     * Tries in order: the stored name, then the last segment of the absolute path, then the name
     * resolved from the content Uri; returns null if all fail. Example: stored name empty and path
     * "/sdcard/DCIM/a.jpg" give "a.jpg".
     */
    private String getFileName(LocalDataBase localDataBase) {
        if (localDataBase == null) {
            return null;
        }
        String filename = localDataBase.getFileName();
        if (!StringUtil.isNotEmpty(filename) && localDataBase.getFileAbsPath() != null) {
            filename = new File(localDataBase.getFileAbsPath()).getName();
        }
        if (!StringUtil.isNotEmpty(filename)) {
            Uri uri = localDataBase.getFileUri();
            if (uri != null) {
                filename = FileUtil.getFileRealNameFromUri(App.getInstance().getApplicationContext(), uri);
            }
        }
        return filename;
    }

    /**
     * Uses the absolute path only when that file exists, and otherwise opens the Uri read-only.
     * Errors from either source are logged and lead to null, which sendOneFile treats as a
     * failure.
     */
    private Data getFileData(LocalDataBase localDataBase) throws Exception {
        if (localDataBase == null) {
            return null;
        }
        String fileAbsPath = localDataBase.getFileAbsPath();
        if (StringUtil.isNotEmpty(fileAbsPath)) {
            File file = new File(fileAbsPath);
            if (file.exists()) {
                try {
                    return Data.fromFile(file);
                } catch (Exception e) {
                    DebugLogUtil.eLog(e);
                }
            }
        }
        Uri uri = localDataBase.getFileUri();
        if (uri != null) {
            try {
                return Data.fromFile(App.getInstance().getApplicationContext().getContentResolver().openFileDescriptor(uri, "r"));
            } catch (Exception e) {
                DebugLogUtil.eLog(e);
            }
        }
        return null;
    }

    @Override
    public void reset() {
        // cancel() drops the engine; a disconnect that comes later still resets.
        if (mDiscoveryEngine != null) {
            mDiscoveryEngine.disconnectAll();
            mDiscoveryEngine.stopScan();
        }
        isNearbyConnected.set(false);
        cacheFile.clear();
        errorList.clear();
        isErrorList = false;
        if (loopDisposable != null && !loopDisposable.isDisposed()) {
            loopDisposable.dispose();
        }
    }

    /**
     * After this both engines are null; reset checks mDiscoveryEngine for null, so a later reset
     * skips the engine calls.
     */
    public void cancel() {
        reset();
        mDiscoveryEngine = null;
        mTransferEngine = null;
    }
}
