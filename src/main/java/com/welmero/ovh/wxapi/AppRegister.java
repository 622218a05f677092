/*
 * Broadcast receiver that, on each received intent, logs and registers an app id with the WeChat
 * SDK through a newly created IWXAPI instance.
 */
package com.welmero.ovh.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tc.library.utils.DebugLogUtil;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLogUtil.d("-------------AppRegister");
        // 将该app注册到微信
        WXAPIFactory.createWXAPI(context, null).registerApp("YOUR_WECHAT_APP_ID");
    }

}
