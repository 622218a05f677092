/*
 * Parses the app settings reply and answers whether pay and each ad slot are turned off. A slot
 * counts as closed when its global switch in Setting is 0. It also counts as closed when the
 * per-version entry in json.app_self_list that matches the running version name sets that slot's
 * flag to 0. Setting also keeps a local timestamp, so callers can re-fetch after an hour.
 */
package com.tc.library.api;

import com.tc.library.AppManager;
import com.tc.library.retrofit.BaseResponse;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.StringUtil;

import java.util.List;

public class SettingResponse extends BaseResponse {

    /**
     * Type codes passed to innerSettingClosed to choose which InnerSetting flag to read.
     */
    private static final int SETTING_TYPE_SPLASH = 1; //开屏广告
    private static final int SETTING_TYPE_SPLASH2 = 2;
    private static final int SETTING_TYPE_CHAPING = 3; //插屏广告
    private static final int SETTING_TYPE_PAY = 4; //支付

    public int code;

    public Setting data;

    @Override
    public boolean isSuccess() {
        return code == 200;
    }

    public static class Setting {

        private int advertising_switch; //广告总开关

        private int pay_switch; //支付总开关

        private String versions; //具体版本信息

        private SettingJson json;

        /**
         * Milliseconds since the epoch of the last initData call; 0 means initData was never
         * called.
         */
        private long cacheRefreshTime;

        public void initData() {
            cacheRefreshTime = System.currentTimeMillis();
        }

        public boolean needRefresh() {
            DebugLogUtil.d("---" + cacheRefreshTime);
            if (cacheRefreshTime <= 0) {
                return true;
            }
            // The elapsed time must be strictly more than 3,600,000 ms. With initData at t, t plus
            // 59 minutes gives false and t plus 61 minutes gives true.
            return (System.currentTimeMillis() - cacheRefreshTime) > (1000 * 60 * 60); //1小时
        }

        private boolean closeAd() {
            return advertising_switch == 0;
        }

        private boolean closePay() {
            return pay_switch == 0;
        }

        public boolean closedPay() {
            return closePay()
                    || innerSettingClosed(SETTING_TYPE_PAY);
        }

        public boolean closedSplashAd() {
            return closeAd()
                    || innerSettingClosed(SETTING_TYPE_SPLASH);
        }

        public boolean closedSplash2() {
            return closeAd()
                    || innerSettingClosed(SETTING_TYPE_SPLASH2);
        }

        public boolean closedChaping() {
            return closeAd()
                    || innerSettingClosed(SETTING_TYPE_CHAPING);
        }

        /**
         * android自己的开关
         */
        private boolean innerSettingClosed(int type) {
            // An empty list counts as closed for every type. Otherwise the first entry whose
            // version equals the local version name, ignoring case, decides the result. No
            // matching entry, or an unknown type, means open. Example: with advertising_switch 1,
            // app version 2.1.0 and an entry {version 2.1.0, vAdSplash 0}, closedSplashAd returns
            // true.
            List<InnerSetting> appSelfList = json.app_self_list;
            if (StringUtil.isListEmpty(appSelfList)) {
                return true;
            }
            String versionName = AppManager.getInstance().getLocalVersionName();
            for (InnerSetting setting : appSelfList) {
                if (!setting.version.equalsIgnoreCase(versionName)) {
                    continue;
                }
                switch (type) {
                    case SETTING_TYPE_SPLASH:
                        return setting.vAdSplash == 0;
                    case SETTING_TYPE_SPLASH2:
                        return setting.vAdSplash2 == 0;
                    case SETTING_TYPE_CHAPING:
                        return setting.vAdChaping == 0;
                    case SETTING_TYPE_PAY:
                        return setting.vPay == 0;
                    default:
                        return false;
                }
            }
            return false;
        }

    }

    public static class InnerSetting {

        public String version; //版本信息

        //以下0关闭
        public int vAdSplash; //开屏广告
        public int vAdSplash2;
        public int vAdChaping; //插屏广告
        public int vPay; //支付

    }

    private static class SettingJson {

        private List<InnerSetting> app_self_list;

    }

}
