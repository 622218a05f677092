/*
 * Sets up the WeChat open SDK with the application context from AppManager, so
 * AppManager.getInstance() must be ready before construction. Initialization creates the IWXAPI,
 * registers the app id, and listens for WeChat's refresh broadcast to register again. login sends
 * an authorization request, and getLoginParameter builds the fields for exchanging the returned
 * code.
 */
package com.tc.library.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tc.library.AppManager;
import com.tc.library.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信管理类
 */
public class WechatManager {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI api;

    public WechatManager() {
        Context appContext = AppManager.getInstance().getApplicationContext();
        initWechat(appContext);
    }

    /**
     * 初始化微信
     */
    private void initWechat(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);

        // 将该app注册到微信
        api.registerApp(APP_ID);

        //建议动态监听微信启动广播进行注册到微信
        context.registerReceiver(new BroadcastReceiver() {
            // The permission passed with this receiver means only senders holding it can trigger
            // the re-registration.
            @Override
            public void onReceive(Context context, Intent intent) {

                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), "com.tencent.mm.plugin.permission.SEND", null);
    }

    /**
     * Builds the appid, secret, code and authorization_code grant_type fields for an OAuth token
     * exchange; code must be the value returned after the user authorizes.
     */
    public Map<String, String> getLoginParameter(String code) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("appid", APP_ID);
        parameter.put("secret", "YOUR_WECHAT_APP_SECRET");
        parameter.put("code", code);
        parameter.put("grant_type", "authorization_code");

        return parameter;
    }

    /**
     * 微信登录
     */
    public void login() {
        // With WeChat missing, or api unset, the user gets a toast instead of a request.
        if (api != null && api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo requests access to the user's profile, and the state string is
            // echoed back with the response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        } else {
            ToastUtil.toast(AppManager.getInstance().getApplicationContext(), "您还没有安装微信");
        }
    }

}
