/*
 * Sends each of two one-time statistics reports, new user and VIP page, through TongJiThread while
 * its GlobalSetting flag is not 1.
 */
package com.pelreto.hm.tj;

import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.StringUtil;

import java.util.UUID;

public class TongJiUtil {

    private static String getTongJiUuid() {
        // The id is today's date string followed by a random UUID. It is stored on the setting but
        // not saved here, and a failure is only logged.
        String tongJiUuid = StringUtil.getToday() + UUID.randomUUID().toString();
        try {
            AppManager.getInstance().getGlobalSetting().tongJiUuid = tongJiUuid;
        } catch (Exception e) {
            DebugLogUtil.eLog(e);
        }
        return tongJiUuid;
    }

    public static void reportNewUser(GlobalSetting globalSetting) {
        if (globalSetting != null && globalSetting.tongJiNewUser != 1) {
            TongJiThread.addOrupdateUser(getTongJiUuid(), "0", "0");
        }
    }

    public static void reportVipPage(GlobalSetting globalSetting) {
        if (globalSetting != null && globalSetting.tongJiVipPage != 1) {
            String prePayId = globalSetting.getPrepayId();
            String tongJiUuid = globalSetting.tongJiUuid;
            // Reuses the id from the new-user report if there is one, so both reports share it.
            if (tongJiUuid == null) {
                tongJiUuid = getTongJiUuid();
            }
            TongJiThread.addOrupdateUser(tongJiUuid, "1", prePayId);
        }
    }
}
