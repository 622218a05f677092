package com.pelreto.hm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelreto.hm.ui.SplashActivity;
import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.retrofit.ApiRetrofit;
import com.tc.library.utils.GsonUtils;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.SharedPreferencesUtil;
import com.tc.library.wechat.LoginSuccessEvent;
import com.welmero.ovh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import apiserver.ApiServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The app's HTTP API against the local replacement server (stubs/apiserver). */
@RunWith(RobolectricTestRunner.class)
public class AppApiTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, Paths.get("stubs/apiserver/settings.json"));
        System.setProperty(ApiRetrofit.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.start());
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
        System.clearProperty(ApiRetrofit.BASE_URL_PROPERTY);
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

    @Test
    public void loginWithNoPaidOrderLeavesVipOff() {
        AppManager.init(RuntimeEnvironment.getApplication());
        setting().setWechatOpenId("open-id-1");
        TestHost.open(R.id.wx_login, null);
        RxBus.getInstance().send(new LoginSuccessEvent());
        TestHost.idle();
        assertFalse(setting().isVip());
    }
}
