package com.tc.library.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.retrofit.ApiRetrofit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import apiserver.ApiServer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiHelperTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0, Paths.get("stubs/apiserver/settings.json"));
        System.setProperty(ApiRetrofit.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.start());
        // Requests run at once on the test thread; replies are delivered by the main looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        resetSingleton(ApiRetrofit.class, "apiRetrofit");
        resetSingleton(AppManager.class, "appManager");
        AppManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        System.clearProperty(ApiRetrofit.BASE_URL_PROPERTY);
    }

    private static void resetSingleton(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void fetchSettings() {
        GlobalSetting setting = AppManager.getInstance().getGlobalSetting();
        ApiHelper.getApiPayInfo().getSettings(AppManager.getInstance().getApiSetting())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> setting.updateGlobalSetting(r.data), e -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFetchesSettingsAndPaymentStaysOn() {
        GlobalSetting setting = AppManager.getInstance().getGlobalSetting();
        assertTrue(setting.refreshGlobalSetting());
        fetchSettings();
        assertFalse(setting.refreshGlobalSetting());
        assertFalse(setting.closedPay());
        assertFalse(setting.isVip());
    }

    @Test
    public void serverDownLeavesTheSettings() throws Exception {
        GlobalSetting setting = AppManager.getInstance().getGlobalSetting();
        fetchSettings();
        Field field = GlobalSetting.class.getDeclaredField("mResSetting");
        field.setAccessible(true);
        Object before = field.get(setting);
        assertNotNull(before);
        server.stop();
        fetchSettings();
        assertSame(before, field.get(setting));
    }

    @Test
    public void payOrderPrefetchStoresTheOrderString() {
        new com.pelreto.hm.data.DataRequest().requestPayParam(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppManager.getInstance().getOrdeStr().contains("subject=VIP&total_amount=9.99"));
    }

    @Test
    public void noPaidOrderIsAFailure() {
        Throwable[] error = new Throwable[1];
        ApiHelper.getApiPayInfo().checkOrder("open-id-1")
                .subscribe(order -> AppManager.getInstance().getGlobalSetting().updateVip(), e -> error[0] = e);
        assertTrue(error[0] instanceof HttpException);
        assertFalse(AppManager.getInstance().getGlobalSetting().isVip());
    }
}
