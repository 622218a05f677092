package com.pelreto.hm;

import static android.os.Looper.getMainLooper;
import static com.pelreto.hm.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.pelreto.hm.event.EventException;
import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.retrofit.ApiRetrofit;
import com.tc.library.ui.privacy.LicenseFragment;
import com.tc.library.ui.privacy.PrivacyActivity;
import com.tc.library.ui.privacy.PrivacyFragment;
import com.tc.library.ui.widget.BaseDialogFragment;
import com.tc.library.utils.RxBus;
import com.welmero.ovh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The drawer's jobs, each from a tap on MainActivity's drawer header. MainActivity is never
 * destroyed: its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    private Runnable restoreApi;

    @Before
    public void newUser() {
        restoreApi = TestHost.setProperty(ApiRetrofit.BASE_URL_PROPERTY, "http://127.0.0.1:9");
        // AppManager is one instance for the whole test run: each test starts as a new user.
        setting().setUserAgreement(false);
        setting().setWechatOpenId("");
    }

    @After
    public void clearApi() {
        restoreApi.run();
    }

    private static GlobalSetting setting() {
        return AppManager.getInstance().getGlobalSetting();
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static View tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
        return root;
    }

    private static View header(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static View dialog(MainActivity activity) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommonDialog")).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void agree() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        idle();
    }

    private static Fragment page(MainActivity activity, int destinationId) {
        assertEquals(destinationId, Navigation.findNavController(activity, R.id.nav_host_fragment)
                .getCurrentDestination().getId());
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void versionIsShownAndATapSaysItIsTheLatest() {
        TextView version = header(start()).findViewById(R.id.app_version);
        assertEquals("当前版本1.0.0", version.getText().toString());
        version.performClick();
        assertEquals("已经是最新版本啦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutConfirmedLogsOutAndFinishes() {
        setting().setUserAgreement(true);
        setting().setWechatOpenId("openid-1");
        MainActivity activity = start();
        assertEquals("退出登录", text(tap(header(activity), R.id.btn_pay), R.id.btn_pay));
        assertEquals("您正在进行退出账户操作，确定退出吗？", text(dialog(activity), R.id.content1));
        tap(dialog(activity), R.id.img_ok);
        assertFalse(setting().hasLogin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deregisterResultDependsOnWhetherALoginExisted() {
        MainActivity notLoggedIn = start();
        tap(header(notLoggedIn), R.id.app_logout);
        tap(dialog(notLoggedIn), R.id.img_ok);
        assertEquals("您没登录，已为您清除本地数据！", text(dialog(notLoggedIn), R.id.content1));

        setting().setWechatOpenId("openid-1");
        MainActivity loggedIn = start();
        tap(header(loggedIn), R.id.app_logout);
        tap(dialog(loggedIn), R.id.img_ok);
        assertFalse(setting().hasLogin());
        assertEquals("您的注销请求已受理，7个工作日内完成注销，请勿重新登录！", text(dialog(loggedIn), R.id.content1));
        tap(dialog(loggedIn), R.id.i_known);
        assertTrue(loggedIn.isFinishing());
    }

    @Test
    public void serviceAfterAgreementShowsThePlaceholderWithoutNetwork() throws InterruptedException {
        MainActivity activity = start();
        tap(header(activity), R.id.app_server);
        agree();
        View view = page(activity, R.id.nav_fragment_server).getView();
        assertEquals(AppManager.getInstance().getAppName() + "客服(9:00-22:00)", text(view, R.id.llloginsdk_nav_title));
        ImageView image = view.findViewById(R.id.img);
        // Glide fails on its own threads (tests resolve no internet host) and answers on the main looper.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(R.drawable.kefu2_night, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void filePositionOpensTheFilePageAndBackGoesUp() {
        MainActivity activity = start();
        tap(header(activity), R.id.file_position);
        tap(page(activity, R.id.nav_fragment_file_disk).getView(), R.id.llloginsdk_nav_back);
        page(activity, R.id.navigation_home);
    }

    @Test
    public void agreementAndPolicyOpenTheirPages() {
        MainActivity activity = start();
        String appName = AppManager.getInstance().getAppName();
        tap(header(activity), R.id.user_agreement);
        PrivacyActivity licence = Robolectric.buildActivity(PrivacyActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(appName + "用户许可授权协议", ((TextView) licence.findViewById(R.id.llloginsdk_nav_title)).getText().toString());
        assertTrue(licence.getSupportFragmentManager().findFragmentById(R.id.privacy_content) instanceof LicenseFragment);

        tap(header(activity), R.id.user_policy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PrivacyActivity policy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertEquals(appName + "用户隐私政策", ((TextView) policy.findViewById(R.id.llloginsdk_nav_title)).getText().toString());
        assertTrue(policy.getSupportFragmentManager().findFragmentById(R.id.privacy_content) instanceof PrivacyFragment);
    }

    @Test
    public void drawerMenuReachesTheSettingsPage() {
        MainActivity activity = start();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(R.id.navigation_notifications, 0);
        idle();
        View view = page(activity, R.id.navigation_notifications).getView();
        assertEquals("App版本1.0.0", text(view, R.id.app_version));
        tap(view, R.id.file_position);
        page(activity, R.id.nav_fragment_file_disk);
    }

    @Test
    public void statusCodesMapToADialogOrFallThroughToAToast() {
        MainActivity activity = start();
        RxBus.getInstance().send(new EventException(8006, "busy"));
        idle();
        assertEquals("已经和其它设备相连8006", text(dialog(activity), R.id.title));
        RxBus.getInstance().send(new EventException(9999, "unknown"));
        idle();
        assertEquals("出错了9999unknown", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDialogClosedWithBackCanBeShownAgain() {
        MainActivity activity = start();
        BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "base");
        idle();
        dialog.getDialog().onBackPressed();
        idle();
        assertFalse(dialog.isAdded());
        dialog.show(activity.getSupportFragmentManager(), "base");
        idle();
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void wechatLoginNeedsTheBoxThenTheWechatApp() {
        setting().setUserAgreement(true);
        MainActivity activity = start();
        tap(header(activity), R.id.btn_pay);
        View view = page(activity, R.id.wx_login).getView();
        tap(view, R.id.wx_login);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_note).getVisibility());

        ((CheckBox) view.findViewById(R.id.radio_btn)).setChecked(true);
        tap(view, R.id.wx_login);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
