package com.pelreto.hm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.huawei.hms.nearby.framework.internal.ApplicationHolder;
import com.pelreto.hm.App;
import com.pelreto.hm.MainActivity;
import com.pelreto.hm.TestHost;
import com.pelreto.hm.home.HomeFragment;
import com.tc.library.AppManager;
import com.tc.library.retrofit.ApiRetrofit;
import com.welmero.ovh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The start as the launcher does it: App, SplashActivity with the first-run sheet, MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static final ComponentName INSTALLER = new ComponentName("com.welmero.ovh",
            "com.huawei.hms.nearby.framework.internal.NearbyInstaller");

    private Runnable restoreApi;

    @Before
    public void setUp() throws Exception {
        // No start reaches the address in the code; this port refuses at once.
        restoreApi = TestHost.setProperty(ApiRetrofit.BASE_URL_PROPERTY, "http://127.0.0.1:9");
        // a fresh install: the installer as the manifest declares it, no application handed over
        RuntimeEnvironment.getApplication().getPackageManager().setComponentEnabledSetting(INSTALLER,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        ApplicationHolder.setApplication(null);
        newProcess();
    }

    @After
    public void tearDown() {
        restoreApi.run();
    }

    /** AppManager outlives a test; a new process reads the saved setting again. */
    private static void newProcess() throws Exception {
        Field field = AppManager.class.getDeclaredField("appManager");
        field.setAccessible(true);
        field.set(null, null);
        AppManager.init(RuntimeEnvironment.getApplication());
    }

    private static SplashActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welmero.ovh");
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Runs the splash delay (at most 3 s from its start); returns the MainActivity it starts. */
    private static MainActivity afterSplash(SplashActivity splash) {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // never destroyed: MainActivity.onDestroy ends the process
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static int installerState() {
        return RuntimeEnvironment.getApplication().getPackageManager().getComponentEnabledSetting(INSTALLER);
    }

    @Test
    public void firstStartAsksAndAgreeingOpensHome() throws Exception {
        SplashActivity splash = launch();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof PrivacySheet && sheet.isShowing());
        sheet.findViewById(R.id.btn_right).performClick();

        assertTrue(AppManager.getInstance().getGlobalSetting().hasUserAgreement());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, installerState());
        assertSame(App.getInstance(), ApplicationHolder.getContext());

        MainActivity main = afterSplash(splash);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof HomeFragment);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(AppManager.getInstance().getGlobalSetting().getUserNumber(),
                ((TextView) header.findViewById(R.id.user_number)).getText().toString());
        assertEquals(16, ((TextView) header.findViewById(R.id.user_number)).getText().length());
        assertEquals("当前版本1.0.0", ((TextView) header.findViewById(R.id.app_version)).getText().toString());

        // a second start reads the saved agreement and asks nothing
        newProcess();
        int shown = ShadowDialog.getShownDialogs().size();
        SplashActivity again = launch();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(again).peekNextStartedActivity());
        afterSplash(again);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void decliningStillOpensHomeAndTheNewPhoneAsksAgain() throws Exception {
        SplashActivity splash = launch();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView no = sheet.findViewById(R.id.btn_cancel);
        no.performClick();
        // the first decline only turns the sheet into the consent prompt
        assertTrue(sheet.isShowing());
        assertEquals("不同意但仅使用基本功能", no.getText().toString());
        no.performClick();
        assertFalse(sheet.isShowing());
        assertTrue(AppManager.getInstance().getGlobalSetting().hasInitUserAgreement());

        MainActivity main = afterSplash(splash);
        assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, installerState());
        assertNull(ApplicationHolder.getContext());

        View newPhone = main.findViewById(R.id.new_phone);
        newPhone.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof BasicFunctionSheet && ask.isShowing());
        // a late agreement hands the application to the engine and goes on to the receiver
        ask.findViewById(R.id.btn_right).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, installerState());
        assertSame(App.getInstance(), ApplicationHolder.getContext());
        assertEquals(R.id.navigation_radar_broad,
                Navigation.findNavController(newPhone).getCurrentDestination().getId());
    }
}
