package com.pelreto.hm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;
import com.pelreto.hm.ui.SplashActivity;
import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.retrofit.ApiRetrofit;
import com.tc.library.utils.GsonUtils;
import com.tc.library.utils.SharedPreferencesUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welmero.ovh.R;
import com.welmero.ovh.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import apiserver.ApiServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The app's HTTP API against the local replacement server (stubs/apiserver). */
@RunWith(RobolectricTestRunner.class)
public class AppApiTest {

    private ApiServer server;
    private Runnable restoreApi;
    private Runnable restoreLogin;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, Paths.get("stubs/apiserver/settings.json"));
        String url = "http://127.0.0.1:" + server.start();
        restoreApi = TestHost.setProperty(ApiRetrofit.BASE_URL_PROPERTY, url);
        restoreLogin = TestHost.setProperty(ApiRetrofit.LOGIN_URL_PROPERTY, url);
        // Requests run at once on the test thread; replies come through the main looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Both singletons outlive a test: the client keeps its base URL, AppManager its application.
        reset(ApiRetrofit.class, "apiRetrofit");
        reset(AppManager.class, "appManager");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        reset(ApiRetrofit.class, "apiRetrofit");
        RxJavaPlugins.reset();
        restoreApi.run();
        restoreLogin.run();
    }

    private static void reset(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static GlobalSetting setting() {
        return AppManager.getInstance().getGlobalSetting();
    }

    // the launcher's start, before the splash delay
    private static void start() {
        Robolectric.buildActivity(SplashActivity.class).create();
        TestHost.idle();
    }

    @Test
    public void startFetchesSettingsAndPaymentStaysOn() {
        AppManager.init(RuntimeEnvironment.getApplication());
        start();
        assertFalse(SharedPreferencesUtil.getAppSetting(RuntimeEnvironment.getApplication()).refreshGlobalSetting());
        assertFalse(setting().closedPay());
        assertFalse(setting().isVip());
    }

    @Test
    public void serverDownLeavesTheSettings() {
        // A stale cached setting (payment closed), so the start asks again.
        SharedPreferencesUtil.saveAppSetting(RuntimeEnvironment.getApplication(), GsonUtils.GsonToBean(
                "{\"mResSetting\":{\"pay_switch\":0,\"cacheRefreshTime\":1}}", GlobalSetting.class));
        AppManager.init(RuntimeEnvironment.getApplication());
        server.stop();
        start();
        assertTrue(setting().closedPay());
    }

    @Test
    public void payOrderPrefetchStoresTheOrderString() {
        AppManager.init(RuntimeEnvironment.getApplication());
        // never destroyed: MainActivity.onDestroy ends the process
        Robolectric.buildActivity(MainActivity.class).setup();
        TestHost.idle();
        assertTrue(AppManager.getInstance().getOrdeStr().contains("subject=VIP&total_amount=9.99"));
    }

    /** WeChat's answer to the login request, as the WeChat app hands it to WXEntryActivity. */
    private static Intent fromWechat(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 1;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void wechatLoginSavesTheOpenIdAndANonPayerStaysNonVip() {
        AppManager.init(RuntimeEnvironment.getApplication());
        setting().setUserAgreement(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View header = ((NavigationView) main.get().findViewById(R.id.nav_view)).getHeaderView(0);
        header.findViewById(R.id.btn_pay).performClick();
        TestHost.idle();
        NavController nav = Navigation.findNavController(main.get(), R.id.nav_host_fragment);
        assertEquals(R.id.wx_login, nav.getCurrentDestination().getId());

        main.pause();
        ActivityController<WXEntryActivity> entry =
                Robolectric.buildActivity(WXEntryActivity.class, fromWechat("code-1")).setup();
        TestHost.idle();
        assertTrue(entry.get().isFinishing());
        assertTrue(setting().hasLogin());
        assertEquals(setting().getWxOpenId(),
                SharedPreferencesUtil.getAppSetting(RuntimeEnvironment.getApplication()).getWxOpenId());
        // The login screen heard LoginSuccessEvent, asked for a paid order (none) and went back.
        assertEquals(R.id.navigation_home, nav.getCurrentDestination().getId());
        assertFalse(setting().isVip());
        main.resume();
        assertEquals("退出登录", ((TextView) header.findViewById(R.id.btn_pay)).getText().toString());
    }

    @Test
    public void wechatAnswerWithoutACodeShowsTheErrorAndSavesNothing() {
        AppManager.init(RuntimeEnvironment.getApplication());
        ActivityController<WXEntryActivity> entry =
                Robolectric.buildActivity(WXEntryActivity.class, fromWechat(null)).setup();
        TestHost.idle();
        assertEquals("出错啦，请重新登录吧", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.get().isFinishing());
        assertFalse(setting().hasLogin());
    }
}
