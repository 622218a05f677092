package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import com.huawei.hms.nearby.Logger;
import com.huawei.hms.nearby.nstackx.core.NstackxCoreTransfer;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the transfer core's sessions (sid -> manager, by channel 1 file, 2 messages) and of
 * their transfers ((sid, transfer id) -> data id), for the core's callbacks and for cancelling.
 */
public class DataSessionManager {
    private static final String TAG = "DataSessionManager";
    private static final int FILE_CHANNEL = 1;

    /** How long a callback waits for the sender to register a transfer it has just started. */
    private static final long REGISTER_WAIT_MS = 2000L;

    private static final DataSessionManager INSTANCE = new DataSessionManager();

    private final Map<String, WifiDataTransferManager> sessions = new ConcurrentHashMap<>();
    private final Map<String, Long> transfers = new ConcurrentHashMap<>();

    public static DataSessionManager getInstance() {
        return INSTANCE;
    }

    private static String sessionKey(int channel, int sid) {
        return channel + "/" + sid;
    }

    private static String transferKey(int channel, boolean isClient, int sid, long transId) {
        return channel + "/" + isClient + "/" + sid + "/" + transId;
    }

    public void addSession(int channel, int sid, WifiDataTransferManager manager) {
        sessions.put(sessionKey(channel, sid), manager);
    }

    public void removeSession(int channel, int sid) {
        sessions.remove(sessionKey(channel, sid));
    }

    public WifiDataTransferManager getSession(int channel, int sid) {
        return sessions.get(sessionKey(channel, sid));
    }

    public synchronized void addTransfer(int channel, boolean isClient, int sid, long transId, long dataId) {
        transfers.put(transferKey(channel, isClient, sid, transId), dataId);
        notifyAll();
    }

    /**
     * Data id of a transfer, or null. The core may report on a transfer before its sender has
     * registered it, so this waits a little for it.
     */
    public synchronized Long getDataId(int channel, boolean isClient, int sid, long transId) {
        String key = transferKey(channel, isClient, sid, transId);
        long end = System.currentTimeMillis() + REGISTER_WAIT_MS;
        Long dataId;
        while ((dataId = transfers.get(key)) == null && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1L, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                return null;
            }
        }
        return dataId;
    }

    public void removeTransfer(int channel, boolean isClient, int sid, long transId) {
        transfers.remove(transferKey(channel, isClient, sid, transId));
    }

    public void clearTransfers(int channel, boolean isClient, int sid) {
        String prefix = channel + "/" + isClient + "/" + sid + "/";
        transfers.keySet().removeIf(key -> key.startsWith(prefix));
    }

    /**
     * Cancels the file transfer (sending or receiving) that carries the data id.
     */
    public boolean cancelTransfer(long dataId) {
        Iterator<Map.Entry<String, Long>> iterator = transfers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            String[] parts = entry.getKey().split("/");
            if (entry.getValue() == dataId && Integer.parseInt(parts[0]) == FILE_CHANNEL) {
                int sid = Integer.parseInt(parts[2]);
                long transId = Long.parseLong(parts[3]);
                Logger.info(TAG, "cancel transfer of sid " + sid);
                return NstackxCoreTransfer.getInstance(NstackxTransferCallback.getInstance())
                    .dFileCancelTransfer(sid, (int) transId) == 0;
            }
        }
        return false;
    }
}
