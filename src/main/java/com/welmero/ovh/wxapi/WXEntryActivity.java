/*
 * Activity that receives WeChat SDK callbacks by passing its intent to the shared IWXAPI, which
 * calls back onResp on this activity. A successful authorisation response has its code exchanged
 * for a WechatToken over the network. The openid is then stored in the global setting and saved, a
 * LoginSuccessEvent is posted on RxBus and the activity finishes. Every other response shows a
 * toast and finishes, and onReq ignores requests.
 */
package com.welmero.ovh.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.api.ApiHelper;
import com.tc.library.api.WechatToken;
import com.tc.library.ui.BaseAppCompatActivity;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.SharedPreferencesUtil;
import com.tc.library.utils.ToastUtil;
import com.tc.library.wechat.LoginSuccessEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WXEntryActivity extends BaseAppCompatActivity implements IWXAPIEventHandler {

    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent dispatches to onReq or onResp on this activity, which is passed as the
        // handler.
        if (getIntent() != null) {
            AppManager.getInstance().getWechatManager().api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets later callbacks through this method instead of onCreate, so the
        // new intent is handled here too.
        AppManager.getInstance().getWechatManager().api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        DebugLogUtil.d("--------   " + baseResp.errCode);
        // Only ERR_OK carrying a SendAuth.Resp counts as a login; ERR_OK with any other response
        // type falls into the generic error.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (baseResp instanceof SendAuth.Resp) {
                requestWechatToken(((SendAuth.Resp) baseResp).code);
            } else {
                loginError("出错啦，请重新登录吧");
            }
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            loginError("微信登录授权被拒绝，登录失败");
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            loginError("微信登录授权被取消，登录失败");
        } else {
            loginError("出错啦，请重新登录吧");
        }
    }

    private void requestWechatToken(String code) {
        // bindUntilEvent(ON_DESTROY) disposes the request if the activity is destroyed first; the
        // call runs on the io scheduler and its results arrive on the main thread, where the toast
        // and finish run.
        ApiHelper.getApiPayInfo().getWechatToken(
                AppManager.getInstance().getWechatManager().getLoginParameter(code))
                .compose(AndroidLifecycle.createLifecycleProvider(this).
                        <WechatToken>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<WechatToken>() {
                    @Override
                    public void accept(WechatToken wechatToken) throws Exception {
                        DebugLogUtil.d(wechatToken.toString());
                        GlobalSetting globalSetting = AppManager.getInstance().getGlobalSetting();
                        // The openid goes into the in-memory setting, then is saved through
                        // SharedPreferencesUtil; LoginSuccessEvent is sent only after that save.
                        globalSetting.setWechatOpenId(wechatToken.openid);
                        SharedPreferencesUtil.saveAppSetting(WXEntryActivity.this, globalSetting);
                        RxBus.getInstance().send(new LoginSuccessEvent());
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the token request ends in the generic retry message.
                        loginError("出错啦，请重新登录吧");
                    }
                });
    }

    /**
     * Shared by every failure path: shows the message, then finishes this activity.
     */
    private void loginError(String message) {
        ToastUtil.toast(WXEntryActivity.this, message);
        finish();
    }

}
