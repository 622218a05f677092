package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import com.huawei.hms.nearby.ByteUtils;
import com.huawei.hms.nearby.DataPayload;
import com.huawei.hms.nearby.Logger;
import com.huawei.hms.nearby.ResultListener;
import com.huawei.hms.nearby.TransferProgress;
import com.huawei.hms.nearby.TransferUpdate;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives the transfer core's events and hands them to the manager that owns the session, as
 * data and transfer updates with the sender's data id.
 */
public class NstackxTransferCallback {
    private static final String TAG = "NstackxTransferCallback";
    private static final int FILE_CHANNEL = 1;
    private static final int MSG_CHANNEL = 2;
    private static final int ID_LENGTH = 8;

    private static final NstackxTransferCallback INSTANCE = new NstackxTransferCallback();

    /** Start time of each running file transfer, by sid and transfer id. */
    private final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    public static NstackxTransferCallback getInstance() {
        return INSTANCE;
    }

    /**
     * A message arrived on a server session: the data id, then the bytes.
     */
    public void onMsgReceived(int sid, byte[] data) {
        WifiDataTransferManager manager = DataSessionManager.getInstance().getSession(MSG_CHANNEL, sid);
        if (manager == null || data.length < ID_LENGTH) {
            Logger.error(TAG, "message without session or id, sid " + sid);
            return;
        }
        long dataId = ByteUtils.bytesToLong(Arrays.copyOfRange(data, 0, ID_LENGTH));
        if (manager.checkRepeatedId(dataId)) {
            Logger.info(TAG, "repeated message dropped");
            return;
        }
        byte[] bytes = Arrays.copyOfRange(data, ID_LENGTH, data.length);
        ResultListener listener = manager.getResultListener();
        listener.onDataReceived(DataPayload.fromBytes(dataId, bytes));
        listener.onTransferUpdate(new TransferUpdate(TransferUpdate.STATUS_SUCCESS, dataId, bytes.length,
            bytes.length), new TransferProgress(System.currentTimeMillis(), bytes.length));
    }

    /**
     * The peer has the message.
     */
    public void onMsgSent(int sid, long transId, int status) {
        WifiDataTransferManager manager = DataSessionManager.getInstance().getSession(MSG_CHANNEL, sid);
        Long dataId = DataSessionManager.getInstance().getDataId(MSG_CHANNEL, true, sid, transId);
        if (manager == null || dataId == null) {
            return;
        }
        DataSessionManager.getInstance().removeTransfer(MSG_CHANNEL, true, sid, transId);
        ResultListener listener = manager.getResultListener();
        listener.onTransferUpdate(new TransferUpdate(status, dataId, 0L, 0L),
            new TransferProgress(System.currentTimeMillis(), 0L));
        listener.onDataSent(DataPayload.TYPE_BYTES);
    }

    public void onFileSendProgress(int sid, long transId, long sent, long total) {
        reportFile(sid, true, transId, TransferUpdate.STATUS_IN_PROGRESS, sent, total);
    }

    public void onFileSendFinished(int sid, long transId, int status, long total) {
        reportFile(sid, true, transId, status, status == TransferUpdate.STATUS_SUCCESS ? total : 0L, total);
    }

    /**
     * A file starts arriving on a server session at the path; its user data is the sender's data
     * id. It goes up now, before its progress and final update.
     */
    public void onFileReceiveStarted(int sid, long transId, String userData, String path) {
        WifiDataTransferManager manager = DataSessionManager.getInstance().getSession(FILE_CHANNEL, sid);
        try {
            long dataId = Long.parseLong(userData);
            DataSessionManager.getInstance().addTransfer(FILE_CHANNEL, false, sid, transId, dataId);
            if (manager != null) {
                manager.getResultListener().onDataReceived(DataPayload.fromFile(dataId, new File(path), null));
            }
        } catch (NumberFormatException e) {
            Logger.error(TAG, "file without data id");
        }
    }

    public void onFileReceiveProgress(int sid, long transId, long received, long total) {
        reportFile(sid, false, transId, TransferUpdate.STATUS_IN_PROGRESS, received, total);
    }

    public void onFileReceiveFinished(int sid, long transId, int status, long total) {
        reportFile(sid, false, transId, status, status == TransferUpdate.STATUS_SUCCESS ? total : 0L, total);
    }

    /**
     * The peer ended the session: its owner closes its side.
     */
    public void onSessionClosed(int sid, boolean file) {
        WifiDataTransferManager manager =
            DataSessionManager.getInstance().getSession(file ? FILE_CHANNEL : MSG_CHANNEL, sid);
        if (manager == null) {
            return;
        }
        if (file) {
            manager.closeFileSession(sid);
        } else {
            manager.closeByteSession(sid);
        }
    }

    /**
     * A final update on the sending side frees the sender for its next payload.
     */
    private void reportFile(int sid, boolean isClient, long transId, int status, long transferred, long total) {
        WifiDataTransferManager manager = DataSessionManager.getInstance().getSession(FILE_CHANNEL, sid);
        Long dataId = DataSessionManager.getInstance().getDataId(FILE_CHANNEL, isClient, sid, transId);
        if (manager == null || dataId == null) {
            Logger.error(TAG, "file event without session or transfer, sid " + sid);
            return;
        }
        String timeKey = sid + "/" + transId;
        Long startTime = startTimes.putIfAbsent(timeKey, System.currentTimeMillis());
        TransferProgress progress =
            new TransferProgress(startTime == null ? System.currentTimeMillis() : startTime, transferred);
        ResultListener listener = manager.getResultListener();
        if (status == TransferUpdate.STATUS_IN_PROGRESS) {
            listener.onTransferUpdate(new TransferUpdate(status, dataId, total, transferred), progress);
            return;
        }
        startTimes.remove(timeKey);
        DataSessionManager.getInstance().removeTransfer(FILE_CHANNEL, isClient, sid, transId);
        listener.onTransferUpdate(new TransferUpdate(status, dataId, total, transferred), progress);
        if (isClient) {
            listener.onDataSent(DataPayload.TYPE_FILE);
        }
    }
}
