package com.tc.library;

import com.tc.library.api.ResponseWxPay;
import com.tc.library.api.SettingResponse;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.SharedPreferencesUtil;
import com.tc.library.utils.StringUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The whole object is persisted through SharedPreferencesUtil.saveAppSetting. Only some mutators
 * save immediately; setVip, setUserAgreement, setWechatOpenId, resetPayInfo and updatePermission
 * change memory only.
 */
public class GlobalSetting {
    private boolean isVip;
    private ResponseWxPay.PayInfo payInfo;
    private String userNumber;
    private String wxOpenId;

    /**
     * Null means the user has never been asked; hasInitUserAgreement returns false then.
     */
    private String agreementStatus;//用户是否同意协议 AgreementYes=是，AgreementNo=否
    public boolean  haveAppsPerms;//是否已获取到应用的所有必要权限

    private SettingResponse.Setting mResSetting;

    //用户拒绝的权限
    private Set<String> rejectedPerms;

    //需要统计的数据
    public int tongJiNewUser;
    public String tongJiUuid;
    public int tongJiVipPage;

    public GlobalSetting(){}

    /** 用户是否同意过协议 */
    public void setUserAgreement(boolean hasAgree){
        if(hasAgree){
            agreementStatus = "AgreementYes";
        }else{
            agreementStatus = "AgreementNo";
        }
    }

    public boolean hasInitUserAgreement(){
        if("AgreementNo".equals(agreementStatus) || "AgreementYes".equals(agreementStatus)){
            return true;
        }else{
            return false;
        }
    }

    public boolean hasUserAgreement(){
        if("AgreementYes".equals(agreementStatus)){
            return true;
        }else{
            return false;
        }
    }

    /** 用户是否需要显示隐私协议界面，只要没有同意过协议就需要显示 */
    public boolean needShowAgreementUi(){
        return !hasUserAgreement();
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isVip() {
        // Also true whenever the server setting closes payment, even if isVip was never set.
        boolean isNewPayVip = isVip || closedPay();
        DebugLogUtil.d("dev-------" + isNewPayVip);
        return isNewPayVip;
    }

    public void resetPayInfo(){
        payInfo = null;
    }

    public String getPayUserName(){
        if(StringUtil.isNotEmpty(wxOpenId)){
            return wxOpenId;
        }
        if(payInfo != null){
            return payInfo.username;
        }
        return null;
    }

    public boolean needRefreshPayParam(){
        // Needs AppManager to be initialised. Returns false only while a non-empty order string is
        // held.
        if(StringUtil.isNotEmpty(AppManager.getInstance().getOrdeStr())){
            return false;
        }else{
            return true;
        }
    }

    public String getPrepayId(){
        // "0" stands for no pay info, no pay request, or no prepay id.
        if(payInfo == null){
            return "0";
        }
        PayReq payReq = payInfo.getPayReq();
        return payReq != null ? (payReq.prepayId != null ? payReq.prepayId : "0") : "0";
    }

    /** 获取用户编号 用来标记用户，如果没生成则生成一个保存到本地，必会生成 */
    public String getUserNumber(){
        // Generated once and then saved. The date pattern uses hh, the 12-hour field, so
        // 14:05:09.123 on 3 March gives "0303020509123", and three random digits follow for 16
        // characters.
        if(userNumber != null){
            return userNumber;
        }
        Date date=new Date();
        String dateTime=new SimpleDateFormat("MMddhhmmssSSS").format(date);
        int random = 3;
        String randoms = "";
        for(int i=0;i<random;i++){
            randoms=randoms + (int)(Math.random()*10);
        }
        userNumber = dateTime + randoms;
        SharedPreferencesUtil.saveAppSetting(AppManager.getInstance().getApplicationContext(),this);
        return userNumber;
    }

    /** 获取用户是否已经登录 */
    public boolean hasLogin(){
        return StringUtil.isNotEmpty(wxOpenId);
    }

    public void setWechatOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    /** 微信退出登录，VIP用户同时清除支付信息 */
    public void logout(){
        // An empty open id makes hasLogin return false. The pay info is dropped only when isVip()
        // is true, which includes the closed-pay case.
        setWechatOpenId("");
        if(isVip()){
            payInfo = null;
        }
        SharedPreferencesUtil.saveAppSetting(AppManager.getInstance().getApplicationContext(),this);
    }

    /** 是否需要刷新GlobalSetting信息 */
    public boolean refreshGlobalSetting(){
        if(mResSetting == null || mResSetting.needRefresh()){
            return true;
        }
        return false;
    }

    /**
     * A null setting is allowed; refreshGlobalSetting then returns true.
     */
    public void updateGlobalSetting(SettingResponse.Setting setting){
        mResSetting = setting;
        if(mResSetting != null){
            mResSetting.initData();
        }
        SharedPreferencesUtil.saveAppSetting(AppManager.getInstance().getApplicationContext(),this);
    }

    /** 是否关闭充值功能 */
    public boolean closedPay(){
        return mResSetting != null && mResSetting.closedPay();
    }


    public void updateVip(){
        setVip(true);
    }

    /**判断权限权限是否可以申请，被拒绝过的则不可以 */
    public boolean canRequestPerm(String... permissions){
        // Null or empty input is allowed. A single rejected permission makes the whole request
        // false.
        if(permissions == null){
            return true;
        }
        if(rejectedPerms == null){
            rejectedPerms = new HashSet<>();
        }
        for(String per:permissions){
            if(rejectedPerms.contains(per)){
                return false;
            }
        }
        return true;
    }

    public String[] getUnRejectedPerms(String... permissions){
        // Returns null for null or empty input. With no rejections recorded, the same array comes
        // back unchanged, null entries included; otherwise null entries are dropped and the result
        // may be empty.
        if(permissions == null || permissions.length == 0){
            return null;
        }
        if(rejectedPerms == null){
            return permissions;
        }
        List<String> afterFiltListPers = new ArrayList<>();
        for(String per:permissions){
            if(per != null && !rejectedPerms.contains(per)){
                afterFiltListPers.add(per);
            }
        }
        return afterFiltListPers.toArray(new String[afterFiltListPers.size()]);
    }

    /**
     * Records the rejection in memory only; it persists with the next save.
     */
    public void updatePermission(String permission){
        if(rejectedPerms == null){
            rejectedPerms = new HashSet<>();
        }
        rejectedPerms.add(permission);
    }

    public void setAppPerms(){
        haveAppsPerms = true;
        SharedPreferencesUtil.saveAppSetting(AppManager.getInstance().getApplicationContext(),this);
    }
}
