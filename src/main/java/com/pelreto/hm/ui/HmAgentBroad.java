/*
 * Runs the receiving side of a Nearby peer-to-peer transfer: it broadcasts, accepts the sender's
 * connection, and sorts incoming payloads into files, file-name text messages and control text
 * messages. A file is renamed once its Data, its completed transfer and its name are all known
 * under the same dataId. renameFile then acknowledges with RECEIVE_SUCCESS and hands the work to a
 * three-thread pool. Control messages are stored by dataId when received and only answered when
 * their transfer reports success. After the sender reports translation finished, a three-second
 * Handler poll waits for the renames, renames leftovers, then posts the all-finished event and
 * resets.
 */
package com.pelreto.hm.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import androidx.collection.SimpleArrayMap;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.StatusCode;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.Policy;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;
import com.pelreto.hm.App;
import com.pelreto.hm.event.EventException;
import com.pelreto.hm.event.HmMsgEvent;
import com.tc.library.AppManager;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 接收者端
 */
public class HmAgentBroad extends HmAgentBase {

    public HmAgentBroad(Activity activity) {
        super(activity);
    }

    /**
     * Subscription of the 60-second broadcast restart timer from loop(). It is disposed by reset()
     * and by a successful connection result.
     */
    private Disposable disposable;
    /**
     * Drives the three-second rename poll. It is non-null only while polling and set back to null
     * when translateFinished ends the poll. reset() leaves it untouched.
     */
    private Handler handler;
    /**
     * True while the rename poll runs. It is created together with handler on the first poll, so
     * it is null before that.
     */
    private AtomicBoolean renamePolling;

    //已收到文件列表，dataId，data
    private final SimpleArrayMap<Long, Data> receivingFiles = new SimpleArrayMap<>();
    //已全部接收完成的文件列表，dataId，data
    private final SimpleArrayMap<Long, Data> receivedFiles = new SimpleArrayMap<>();
    //接收文件名filename列表 ，dataId，filename
    private final SimpleArrayMap<Long, String> filenameMap = new SimpleArrayMap<>();
    /**
     * Control texts (VIP replies, translate-finished) keyed by their own dataId. They are stored
     * on receipt and removed by fromSenderMsg when that dataId's transfer succeeds.
     * onTransferUpdate checks this map first to tell control messages from files.
     */
    private final SimpleArrayMap<Long, String> fromSenderMsgMap = new SimpleArrayMap<>();

    /**
     * Runs RenameRunnable tasks, at most three at once. After cancel() shuts it down, renameThread
     * falls back to renaming on the calling thread.
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

    /**
     * 接收方式需要
     * 发起接收方式
     */
    public void receiveFile(String endpointId) {
        // Each call first drops any connection, restart timer and half-matched file state from the
        // previous session.
        reset();

        BroadcastOption.Builder builder = new BroadcastOption.Builder();
        builder.setPolicy(Policy.POLICY_P2P);
        // Advertises under the device name and the caller's identifier (loop() passes the package
        // name). connectCallback then handles the sender's connection.
        mDiscoveryEngine.startBroadcasting(Build.DEVICE, endpointId, connectCallback, builder.build())
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed start sets forceCloseLoop, so loop() schedules no further
                        // restarts.
                        forceCloseLoop = true;
                        mDiscoveryEngine.stopBroadcasting();
                        DebugLogUtil.e(e);
                        if (e instanceof ApiException) {
                            RxBus.getInstance().send(new EventException((ApiException) e));
                        }
                    }
                });
        DebugLogUtil.d("Start Broadcasting.");
    }

    /**
     * Schedules a single broadcast restart 60 seconds later on the main thread, replacing any
     * pending timer. The restart goes through receiveFile, whose reset() disposes this timer, so
     * another restart needs a new call to loop().
     */
    private void loop() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (forceCloseLoop) {
            return;
        }
        disposable = Observable.timer(60, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Checked again at fire time because a broadcast failure during the wait
                        // sets the flag.
                        if (forceCloseLoop) {
                            return;
                        }
                        if (disposable != null && !disposable.isDisposed()) {
                            DebugLogUtil.d("mDiscoveryEngine.startBroadcasting---重启");
                            receiveFile(App.getInstance().getPackageName());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DebugLogUtil.e(throwable);
                    }
                });
    }

    @Override
    public void reset() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // With the flag cleared, sendMsgToSender drops any later replies.
        isNearbyConnected.set(false);
        // cancel() drops the engine; a disconnect or rename poll that comes later still resets.
        if (mDiscoveryEngine != null) {
            mDiscoveryEngine.disconnectAll();
            mDiscoveryEngine.stopBroadcasting();
        }
        // Forgets partly matched files, names and pending control messages. A running rename poll
        // continues and will still call reset() when it ends.
        filenameMap.clear();
        receivingFiles.clear();
        receivedFiles.clear();
        fromSenderMsgMap.clear();
        setUiFileName(null);
    }

    /**
     * Sends a text through getDataTask. On failure it reports and tries once more, so a message
     * gets at most two attempts.
     */
    private void sendMsgToSender(final String msg) {
        if (!isNearbyConnected.get()) {
            DebugLogUtil.eLog("连接已停止");
            return;
        }
        getDataTask(msg).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ErrorReportUtil.reportError("接收端发送消息出错了 ", e);
                //发送失败重试一次
                sendMsgToSenderRetry(msg);
            }
        });
    }

    /**
     * Second and last attempt: a failure here is only reported.
     */
    private void sendMsgToSenderRetry(String msg) {
        if (!isNearbyConnected.get()) {
            DebugLogUtil.eLog("连接已停止");
            return;
        }
        getDataTask(msg).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                ErrorReportUtil.reportError("接收端发送消息出错了 ", e);
            }
        });
    }

    private void fromSenderMsg(long sendDataId) {
        // Removing the entry means each control message is handled once. A repeated success update
        // for this dataId then misses the map and goes to filedataSuccess, which only logs it.
        String msg = fromSenderMsgMap.remove(sendDataId);
        DebugLogUtil.d("fromSenderMsg------" + msg);
        if ("VIP_YES".equals(msg) || "VIP_NO".equals(msg)) {
            // Either VIP message is answered with this side's own VIP state, not echoed.
            sendMsgToSender(!AppManager.getInstance().getGlobalSetting().isVip() ? "VIP_NO" : "VIP_YES");
        } else if (TRANSLATE_FINISHED.equals(msg)) {

            // A poll already running calls translateFinished itself. Returning here keeps a
            // repeated finished message from starting a second chain of delayed posts.
            if (renamePolling != null && renamePolling.get()){
                return;
            }

            translateFinished();

        } else {
            DebugLogUtil.eLog("发现未处理的文字消息");
        }
    }

    /**
     * Step of the rename poll. While RenameRunnable.gameover() is false it reposts itself. Once it
     * is true, leftover named files are queued and polling continues. Only when nothing is left
     * does it stop the handler, announce completion and reset.
     */
    private void translateFinished() {
        if (RenameRunnable.gameover()) {
            if (retryRenameNullDataFile()) {
                checkRenameStatus();
            } else {
                DebugLogUtil.eLog("rename 完成");
                // handler is null when the first check already finishes without polling.
                // renamePolling may then be null too, which is why both are guarded here.
                if (handler != null) {
                    renamePolling.set(false);
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                RxBus.getInstance().send(new HmMsgEvent(HmMsgEvent.HMMSGTYPE_START_TRANSLATE_ALL_FINISH));
                reset();
            }
        } else {
            checkRenameStatus();
        }
    }

    /**
     * 对已接收完成但尚未重命名的文件，若已有文件名则补做重命名
     */
    private boolean retryRenameNullDataFile() {
        // Example: receivedFiles {5: null, 7: null}, filenameMap {5: "a.txt"} gives map {"5":
        // "a.txt"}. receivedFiles ends empty and it returns true. Entry 7 is dropped without a
        // rename.
        int size = receivedFiles.size();
        if (size <= 0 || filenameMap.size() <= 0) {
            return false;
        }
        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
        //要从后往前遍历是因为 SimpleArrayMap 的移除机制
        for (int i = size - 1; i >= 0; i--) {
            Long key = receivedFiles.keyAt(i);
            if (key != null && filenameMap.containsKey(key)) {
                map.put(String.valueOf(key), filenameMap.get(key));
            }
            receivedFiles.removeAt(i);
        }
        if (map.size() <= 0) {
            return false;
        } else {
            // One RenameRunnable covers the whole batch, keyed by the dataId as text. filenameMap
            // is not cleared here.
            renameThread(new RenameRunnable(map));
            return true;
        }
    }

    private void checkRenameStatus() {
        DebugLogUtil.eLog("rename 中...");
        // Handler() binds to the calling thread's Looper, so the first poll must start on a thread
        // that has one. Later posts reuse it.
        if (handler == null) {
            handler = new Handler();
            renamePolling = new AtomicBoolean(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                translateFinished();
            }
        }, 3000);
    }

    private void filedataSuccess(long dataId) {

        // Completion for a file whose Data arrived: it moves to receivedFiles and is renamed at
        // once if its name is already known.
        if (receivingFiles.containsKey(dataId)) {
            Data data = receivingFiles.remove(dataId);
            receivedFiles.put(dataId, data);
            //如果同时收到了文件和文件名，就进行重命名
            renameAfterFileReceivedSuccess(dataId);

        } else if (filenameMap.containsKey(dataId)) {
            // Completion without Data but with a known name: a null placeholder marks it received
            // and the sender gets RECEIVE_SUCCESS. retryRenameNullDataFile picks it up after the
            // finished message.
            if (!receivedFiles.containsKey(dataId)) {
                receivedFiles.put(dataId, null);
                sendMsgToSender(RECEIVE_SUCCESS);
            }
            //重复收到一样的文件消息时不进行操作
        } else {
            DebugLogUtil.d("不是来自于sender的FileData消息" + dataId);
        }
    }

    private void receivedFileName(String filename) {
        String[] names = dismantlingFileName(filename);
        if (names != null) {
            // names[0] must be the decimal dataId of the file payload; otherwise Long.parseLong
            // throws NumberFormatException.
            long dataId = Long.parseLong(names[0]);
            String fileName = names[1];
            filenameMap.put(dataId, fileName);
            //如果同时收到了文件和文件名，就进行重命名
            renameAfterFileReceivedSuccess(dataId);
        }
    }

    private void receivedStringMsg(String msg, long dataId) {
        if (isVipYes(msg)) {
            fromSenderMsgMap.put(dataId, msg);
            isNearbyConnected.set(true);
            // Local VIP is set and persisted only when it was false, so repeated messages write
            // nothing.
            if (!AppManager.getInstance().getGlobalSetting().isVip()) {
                AppManager.getInstance().getGlobalSetting().setVip(true);
                SharedPreferencesUtil.saveAppSetting(AppManager.getInstance().getApplicationContext(), AppManager.getInstance().getGlobalSetting());
            }
            // VIP_YES always raises event 1. VIP_NO raises 2 only when this side is not VIP
            // either.
            RxBus.getInstance().send(new HmMsgEvent(1));
        } else if (isVipNo(msg)) {
            fromSenderMsgMap.put(dataId, msg);
            isNearbyConnected.set(true);
            if (!AppManager.getInstance().getGlobalSetting().isVip()) {
                RxBus.getInstance().send(new HmMsgEvent(2));
            } else {
                RxBus.getInstance().send(new HmMsgEvent(1));
            }
        } else if (TRANSLATE_FINISHED.equals(msg)) {
            fromSenderMsgMap.put(dataId, msg);
        } else {
            // Any other text is taken as a file-name message.
            receivedFileName(msg);
        }
    }

    private void receivedFile(Data data) {
        // The rename check below finds nothing until filedataSuccess moves this id into
        // receivedFiles.
        receivingFiles.put(data.getId(), data);
        //如果同时收到了文件和文件名，就进行重命名
        renameAfterFileReceivedSuccess(data.getId());
    }

    /**
     * 文件接收完成后，接着进行重命名的操作
     */
    private void renameAfterFileReceivedSuccess(long dataId) {
        // Null both before completion and for a placeholder, so renameFile returns early in either
        // case.
        Data data = receivedFiles.get(dataId);
        renameFile(data);
    }

    /**
     * Example: name 42→"report.pdf" arrives, then Data 42, then its success update.
     * filedataSuccess moves 42 to receivedFiles, this finds the name, clears 42 from all three
     * maps, acknowledges and queues the rename.
     */
    private void renameFile(Data data) {
        if (data == null) {
            return;
        }
        Long key = data.getId();
        //检查有没有该文件对应的文件名消息,如果有就进行重命名
        String filename = filenameMap.get(key);
        DebugLogUtil.d("重命名：" + filename);
        if (filename != null) {
            // Clearing every map first means a later duplicate success update for this id only
            // logs.
            filenameMap.remove(key);
            receivedFiles.remove(key);
            receivingFiles.remove(key);
            sendMsgToSender(RECEIVE_SUCCESS);
            renameThread(new RenameRunnable(data, filename));
        }
    }

    private void renameThread(RenameRunnable runnable) {
        try {
            // The counter rises only after execute accepts the task. After shutdown, execute
            // throws RejectedExecutionException and rename runs synchronously without
            // incrementing.
            fixedThreadPool.execute(runnable);
            RenameRunnable.atomicIncrement();
        } catch (Exception e) {
            DebugLogUtil.e(e);
            runnable.rename();
        }
    }

    /**
     * 传输需要
     * 连接过程回调
     */
    private ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onEstablish(final String endpointId, ConnectInfo connectionInfo) {
            //发送者的endpoint

            DebugLogUtil.d("Accept connection." + endpointId);
            // A null endpoint is only reported; that connection is never accepted.
            if (endpointId != null) {
                setRemoteEndpointId(endpointId);
                // Attaching dataCallback here routes every payload from this sender to it.
                mDiscoveryEngine.acceptConnect(endpointId, dataCallback)
                        .addOnFailureListener(new OnFailureListener() {

                            @Override
                            public void onFailure(Exception e) {
                                DebugLogUtil.e(e);
                                if (e instanceof ApiException) {
                                    RxBus.getInstance().send(new EventException((ApiException) e));
                                }
                            }
                        });
            } else {
                ErrorReportUtil.reportError("endpointId is null");
            }
        }

        @Override
        public void onResult(String endpointId, ConnectResult result) {
            // Broadcasting stops once connected. The pending restart from loop() is cancelled so
            // it cannot reset this connection.
            if (result.getStatus().getStatusCode() == StatusCode.STATUS_SUCCESS) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                    disposable = null;
                }
                DebugLogUtil.d("Connection Established." + "stopBroadcasting.");
                //连接成功后停止广播
                isNearbyConnected.set(true);
                mDiscoveryEngine.stopBroadcasting();
            } else {
                DebugLogUtil.e("onnection 失败REJECTED----" + result.getStatus().getStatusCode());
                sendHmEvent(HmMsgEvent.HMMSGTYPE_CONNECT_RESULT_REJECTED);
            }
        }

        @Override
        public void onDisconnected(String endpointId) {
            DebugLogUtil.d("Disconnected." + "Connection lost." + endpointId);
            // The disconnect event is sent only for VIP users, but reset() always runs.
            if (AppManager.getInstance().getGlobalSetting().isVip()) {
                sendHmEvent(HmMsgEvent.HMMSGTYPE_CONNECT_RESULT_DIS);
            }
            reset();
        }
    };

    /**
     * 传输需要
     * 数据回调
     */
    private DataCallback dataCallback = new DataCallback() {
        @Override
        public void onReceived(String endpointId, Data data) {
            // The code treats type 1 as a file and type 2 as UTF-8 text. Any other type is only
            // logged.
            if (data.getType() == 1) {
                DebugLogUtil.d("接受者 onReceived---FILE");
                receivedFile(data);
            } else if (data.getType() == 2) {
                String receivedMsg = new String(data.asBytes(), StandardCharsets.UTF_8);
                DebugLogUtil.d("接受者 onReceived---BYTES--- " + receivedMsg);
                receivedStringMsg(receivedMsg, data.getId());
            } else {
                DebugLogUtil.e("received stream. ");
            }
        }

        @Override
        public void onTransferUpdate(String endpointId, TransferStateUpdate transferStateUpdate) {
            DebugLogUtil.d("接收者 onTransferUpdate dataId = " + transferStateUpdate.getDataId() + " " + transferStateUpdate.getStatus());
            // Dispatch relies on onReceived having already stored a control message under this
            // dataId; otherwise the id goes to filedataSuccess.
            if (transferStateUpdate.getStatus() == 1) {
                //状态成功-文件传输成功
                showReceiverProgress(transferStateUpdate);
                long dataId = transferStateUpdate.getDataId();
                //处理消息先检索字符
                if (fromSenderMsgMap.containsKey(dataId)) {
                    fromSenderMsg(dataId);
                } else {
                    filedataSuccess(dataId);
                }
            } else if (transferStateUpdate.getStatus() == 3) {
                //传输状态变化-传输中。进度变化也回调这个事件
                if (transferStateUpdate.getBytesTransferred() == transferStateUpdate.getTotalBytes()) {
                    filedataSuccess(transferStateUpdate.getDataId());
                } else {
                    DebugLogUtil.d("File transfer " + "接收中...");
                    showReceiverProgress(transferStateUpdate);
                }
            } else if (transferStateUpdate.getStatus() == 2) {
                //传输状态变化-文件传输失败
                DebugLogUtil.e("Transfer " + "failed.");
            } else {
                //传输状态变化-传输取消
                DebugLogUtil.e("Transfer " + "cancelled.");
            }
        }
    };


    /**
     * reset() runs while the engines are still set, so it can disconnect and stop broadcasting.
     * shutdown then lets queued renames finish but rejects new ones.
     */
    public void cancel() {
        reset();
        fixedThreadPool.shutdown();
        mDiscoveryEngine = null;
        mTransferEngine = null;
    }
}
