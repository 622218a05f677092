/*
 * Measures elapsed times in milliseconds. Start stamps go into a static concurrent map under
 * string keys, and each measurement subtracts its stamp from the current wall clock. A second map
 * links data ids to uids. Address keys are reportId, an asterisk, an optional prefix and the
 * address; id keys join reportId and dataId with no separator. Both maps are shared by all callers
 * and threads.
 */
package com.huawei.hms.nearby;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionTimer {
    private static Map<String, Long> startTimes = new ConcurrentHashMap<>();
    private static Map<Long, Integer> uidByDataId = new ConcurrentHashMap<>();

    public static int getUidByDataId(long dataId) {
        Integer uid = uidByDataId.get(dataId);
        if (uid != null) {
            return uid.intValue();
        } else {
            // -1 marks an unknown data id; addDataIdUid never stores a negative uid, so the two
            // cannot be confused.
            return -1;
        }
    }

    public static long getCostTime(int reportId, String address) {
        String key = reportId + "*" + address;
        // Leaves the start entry in place, unlike the prefix and id variants, so repeated calls
        // measure from the same start.
        return computeCostTime(key);
    }

    // return -1 if getCostTime failure
    public static long getCostTimeWithPrefix(int reportId, String address, String prefix) {
        String key = reportId + "*" + prefix + address;
        long costTime = computeCostTime(key);
        startTimes.remove(key);
        return costTime;
    }

    private static long computeCostTime(String key) {
        Long startTime = startTimes.get(key);
        if (startTime == null) {
            return -1;
        }
        long now = System.currentTimeMillis();
        // A start stamp in the future gives -1 rather than a negative duration; stamps must come
        // from the System.currentTimeMillis clock for the difference to mean anything.
        if (startTime > now) {
            Logger.w("NearbyConnectionTimeUtil", "elapsed time is invalid");
            return -1;
        }
        Logger.i("NearbyConnectionTimeUtil", "getCostTime() BI Report data" + key);
        return now - startTime;
    }

    public static long getCostTimeForId(String reportId, long dataId) {
        // Example: reportId "R" and dataId 42 give key "R42", the same key setStartTimeForId
        // stores.
        String key = reportId + dataId;
        long costTime = computeCostTime(key);
        startTimes.remove(key);
        return costTime;
    }

    public static void setStartTime(int reportId, String address, long elapsedTime) {
        String key = reportId + "*" + address;
        Logger.d("NearbyConnectionTimeUtil", "setStartTime() " + key + elapsedTime);
        startTimes.put(key, elapsedTime);
    }

    public static void setStartTimeWithPrefix(int reportId, String address, String prefix, long elapsedTime) {
        String key = reportId + "*" 
            + prefix + address;
        Logger.d("NearbyConnectionTimeUtil", "setStartTime() " + key + elapsedTime);
        startTimes.put(key, elapsedTime);
    }

    public static void addDataIdUid(long dataId, int uid) {
        if (uid < 0) {
            Logger.w("NearbyConnectionTimeUtil", "can not add to dataIdUidMap, invalid uid " + uid);
            return;
        }
        uidByDataId.put(dataId, uid);
    }

    public static void setStartTimeForId(String reportId, long dataId, long elapsedTime) {
        String key = reportId + dataId;
        Logger.d("NearbyConnectionTimeUtil", "setStartTime() " + key + elapsedTime);
        startTimes.put(key, elapsedTime);
    }

    public static void removeDataIdUid(long dataId) {
        uidByDataId.remove(dataId);
    }
}
