package com.pelreto.hm.tj;

import com.pelreto.hm.App;
import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.api.ApiHelper;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.SharedPreferencesUtil;

/**
 * Each report runs on a fresh thread. Instances are created only through addOrupdateUser.
 */
public class TongJiThread extends Thread {

    private String user;
    private String vipPage;
    private String perpayid;


    private TongJiThread(String user, String vipPage, String perpayid) {
        this.user = user;
        this.vipPage = vipPage;
        this.perpayid = perpayid;
    }

    public static void addOrupdateUser(String user, String vipPage, String perpayid) {
        new TongJiThread(user, vipPage, perpayid).start();
    }

    @Override
    public void run() {
        // The channel is sent with a "bj" prefix.
        ApiHelper.getApiPayInfo().tongJiApi(user, vipPage, perpayid, "bj" + AppManager.getInstance().getChannel()).subscribe(response -> {
            DebugLogUtil.d("tongji_true");
            // A successful "1" report sets both flags to 1. Any other successful report sets only
            // the new-user flag and keeps the vip-page flag.
            if ("1".equals(vipPage)) {
                saveReportResult(1, 1);
            } else {
                saveReportResult(null, 1);
            }
        }, throwable -> {
            DebugLogUtil.e(throwable);
            DebugLogUtil.d("tongji_false");
            // On failure both flags are kept; the failed report's flag is not yet 1, so TongJiUtil
            // will send it again next time.
        });
    }

    private void saveReportResult(Integer vipPageResult, int userResult) {
        GlobalSetting setting = AppManager.getInstance().getGlobalSetting();
        int oldVipPage = setting.tongJiVipPage;
        int oldUser = setting.tongJiNewUser;
        if (vipPageResult == null) vipPageResult = oldVipPage;
        // Preferences are written only when a flag actually changes.
        if (oldUser != userResult || oldVipPage != vipPageResult) {
            setting.tongJiVipPage = vipPageResult;
            setting.tongJiNewUser = userResult;
            SharedPreferencesUtil.saveAppSetting(App.getInstance().getApplicationContext(), setting);
        }
    }
}
