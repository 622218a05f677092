package com.tc.library;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.SharedPreferencesUtil;
import com.tc.library.utils.StringUtil;
import com.tc.library.wechat.WechatManager;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

public class AppManager {

    private static AppManager appManager;
    private Context mApplication;
    private AppMetaData appMetaData;
    private GlobalSetting globalSetting;
    private WechatManager wechatManager;
    private String appVersionName;
    private String orderStr; //支付的订单信息
    public static boolean UM_ENABLE = false;

    /**
     * Returns the existing instance if there is one, so a later call's argument is ignored. The
     * second null check under the lock keeps two racing first calls from each building an
     * instance.
     */
    public static AppManager init(Context application){
        if (appManager != null) {
            return appManager;
        }
        synchronized (AppManager.class) {
            if (appManager != null) {
                return appManager;
            }
            appManager = new AppManager(application);
            return appManager;
        }
    }

    /**
     * Null until init has run. GlobalSetting saves through getInstance().getApplicationContext(),
     * so init must come before any of its saving methods.
     */
    public static AppManager getInstance() {
        return appManager;
    }

    public Context getApplicationContext() {
        return mApplication;
    }

    /**
     * Only an Application context is accepted; anything else throws. Settings are loaded before
     * the AutoSize base is adjusted.
     */
    private AppManager(Context application){
        if (!(application instanceof Application)) {
            throw new ClassCastException(application + " cannot instanceof Application");
        }
        this.mApplication = application;
        initAppMetaData();
        initAppSetting();
        resetAutoSizeBase();
    }

    /**
     * Leaves appMetaData null if the package manager, the application info or its meta-data bundle
     * is missing. The getters below retry the load in that case.
     */
    private void initAppMetaData(){
        PackageManager pm = mApplication.getPackageManager();
        if (pm != null) {
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(mApplication.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    Bundle bundle = appInfo.metaData;
                    if (bundle != null) {
                        String appName = bundle.getString("MOODA_APP_NAME");
                        String appChannel = bundle.getString("MOODA_APP_CHANNEL");
                        String apiSetting = bundle.getString("APP_API_SETTING");
                        String umengKey = bundle.getString("UMENG_APP_KEY");
                        appMetaData = new AppMetaData(appName,appChannel,apiSetting,umengKey);
                        DebugLogUtil.d("GET_META_DATA:" + appName + " " + appChannel + " " + apiSetting + " " + umengKey);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void initUmeng(){
    }

    /**
     * Does nothing until AutoSize is initialised. Screens wider than 0.6 switch to height-based
     * sizing: 1200x1920 gives 0.625 (height-based), while 1080x1920 gives 0.5625 and keeps the
     * configured base. Nothing here sets width-based sizing back on.
     */
    public void resetAutoSizeBase(){
        if(AutoSize.checkInit()) {
            float screenScale= (float) AutoSizeConfig.getInstance().getScreenWidth() / (float) AutoSizeConfig.getInstance().getScreenHeight();
            boolean baseHigh = screenScale>0.6f?true:false;
            if(baseHigh) AutoSizeConfig.getInstance().setBaseOnWidth(false);
            DebugLogUtil.i("autosize----baseHigh = " + baseHigh);
        }
    }

    private void initAppSetting(){
        globalSetting = SharedPreferencesUtil.getAppSetting(mApplication);
    }

    public GlobalSetting getGlobalSetting(){
        return globalSetting;
    }


    /**
     * Returns "" when the meta-data still cannot be read after the retry.
     */
    public String getAppName(){
        if(appMetaData == null){
            initAppMetaData();
        }
        if(appMetaData == null){
            return "";
        }
        return appMetaData.getAppName();
    }

    public String getApiSetting(){
        if(appMetaData == null){
            initAppMetaData();
        }
        if(appMetaData == null){
            return "";
        }
        return appMetaData.getAppApiSetting();
    }

    public String getChannel(){
        if(appMetaData == null){
            initAppMetaData();
        }
        if(appMetaData == null){
            return "";
        }
        return appMetaData.getAppChannel();
    }

    /**
     * 获取本地版本号
     */
    public String getLocalVersionName(){
        // Only a non-empty name is cached; an empty result is queried again on the next call.
        if(StringUtil.isNotEmpty(appVersionName)){
            return appVersionName;
        }
        appVersionName = "";
        try {
            appVersionName = mApplication.getPackageManager().getPackageInfo
                    (mApplication.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionName;
    }

    public WechatManager getWechatManager(){
        if(wechatManager == null) {
            wechatManager = new WechatManager();
        }
        return wechatManager;
    }



    /**
     * GlobalSetting.needRefreshPayParam reads this order string. Clearing it makes that check
     * report that pay parameters need refreshing.
     */
    public void setPayInfo(String orderInfo){
        orderStr = orderInfo;
    }

    public String getOrdeStr(){
        return orderStr;
    }

    public void cleaOrder(){
        orderStr = null;
    }
}
