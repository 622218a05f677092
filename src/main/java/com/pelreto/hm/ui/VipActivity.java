/*
 * Shows the VIP purchase screen and runs the payment flow. A tap on the pay button works only with
 * the checkbox ticked; it checks connectivity on a background thread and retries once after five
 * seconds. It then waits while the local data request's server flag is set, refreshes the pay
 * parameters if the global setting asks for it, and opens the payment SDK on its own thread. A
 * successful result marks the global setting as VIP, saves it, and posts a PayResultEvent, which
 * this activity's own bus subscription turns into a closing dialog. Hardware back is swallowed,
 * and the navigation bar back button appears five seconds after setup.
 */
package com.pelreto.hm.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.welmero.ovh.R;
import com.pelreto.hm.App;
import com.pelreto.hm.ClickCallback;
import com.pelreto.hm.data.DataRequest;
import com.pelreto.hm.event.PayResultEvent;
import com.tc.library.AppManager;
import com.tc.library.GlobalSetting;
import com.tc.library.databinding.ActivityVipBinding;
import com.tc.library.ui.BaseUiActivity;
import com.tc.library.ui.widget.CommonDialog;
import com.tc.library.ui.widget.LoadingDialog;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.NetworkUtils;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.RxView;
import com.tc.library.utils.SharedPreferencesUtil;
import com.tc.library.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VipActivity extends BaseUiActivity<ActivityVipBinding> {

    /**
     * Entry label read from the launching intent; it decides which analytics event is reported and
     * which success text the dialog shows.
     */
    private String title;
    private LoadingDialog mLoading;
    /**
     * The pending connectivity check; each new check disposes the old one first, and onDestroy
     * disposes whatever is left.
     */
    private Disposable disposable;

    /**
     * Starts this screen, passing title under the "enableVipBtn" extra that setCustomContentView
     * reads back.
     */
    public static void login(FragmentActivity fragmentActivity, String title) {
        Intent intent = new Intent(fragmentActivity, VipActivity.class);
        intent.putExtra("enableVipBtn", title);
        fragmentActivity.startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_vip;
    }

    @Override
    public void setCustomContentView() {
        if (getIntent() != null)
            title = getIntent().getStringExtra("enableVipBtn");
        binding.mergeNavigationBarModule.navigationBar.setTitleText("新旧手机连接成功");
        // Hidden at first; showBackBtn reveals it after five seconds, and onKeyDown blocks
        // hardware back, so the user cannot leave right away.
        binding.mergeNavigationBarModule.navigationBar.hideTopLeftView();
        onClickBackBtn();
        showBackBtn();
        //统计来源
        if (getString(R.string.receive_title).equals(title))
            ErrorReportUtil.umengEvent("vipCountReceiver", "vipCount", title);
        else if (getString(R.string.sender_title).equals(title))
            ErrorReportUtil.umengEvent("vipCountSender", "vipCount", title);
        else
            ErrorReportUtil.umengEvent("vip_from_home", "vip_from_home", title);

        //开通VIP
        RxView.setOnClickListeners(new RxView(3L) {
            @Override
            public void onSingleClick(View v) {
                // Payment starts only with the checkbox ticked; checkNetBeforePay(0, 1) checks at
                // once and allows one retry.
                if (binding.checkId.isChecked()) {
                    checkNetBeforePay(0, 1);
                } else {
                    ToastUtil.toast(v.getContext(), "请勾选支付宝支付");
                }
            }
        }, binding.tvText);

        // Fires when sendReq posts a PayResultEvent after a successful payment; the dialog's
        // button finishes this screen.
        RxBus.getInstance().toObservable(this, PayResultEvent.class)
                .subscribe(o -> CommonDialog.showDialog(VipActivity.this, "加速传输已开启", getDialogText(), (view -> {
                    finish();
                }), null, true), e -> DebugLogUtil.e(e.getMessage()));

    }


    private String getDialogText() {
        // Only a title equal to the vip_from_home string gets the short success text; sender,
        // receiver and any other title get the instruction to restart the transfer on both phones.
        if (getString(R.string.vip_from_home).equals(title)) {
            return "VIP开通成功";
        } else {
            return "请把您的新旧手机都返回上一页，重新发送、接收";
        }
    }

    private void onClickBackBtn() {
        binding.mergeNavigationBarModule.navigationBar.setOnBackClickListener((View v) -> finish());
    }

    private void showBackBtn() {
        // Runs once, on the main thread, five seconds after setup.
        Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Long tick) ->
                                binding.mergeNavigationBarModule.navigationBar.showTopLeftView()
                        , DebugLogUtil::e);
    }


    /**
     * Created lazily and reused, so the show and dismiss calls from every step act on one dialog;
     * onDestroy clears it.
     */
    private LoadingDialog getLoading() {
        if (mLoading == null) {
            mLoading = new LoadingDialog(this);
        }
        return mLoading;
    }

    // 检查网络
    private void checkNetBeforePay(int delaySeconds, final int retries) {
        getLoading().show();
        // Cancels any pending check so only one check chain is live at a time.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Waits delaySeconds, then pings on the io scheduler because the pings block; the second
        // host is tried only if the first fails, and an error in the chain counts as no network.
        disposable = Observable.timer(delaySeconds, TimeUnit.SECONDS).observeOn(Schedulers.io()).subscribe((Long tick) -> {
                    boolean pingBd = NetworkUtils.pingIPAddress("baidu.com");
                    if (!pingBd) {   //检测不到百度网络，再检测qq网络
                        pingBd = NetworkUtils.pingIPAddress("qq.com");
                    }
                    handleResult(pingBd, retries);
                }, e -> {
                    DebugLogUtil.e(e);
                    handleResult(false, retries);
                }
        );
    }

    /**
     * Hops to the UI thread. Example with retries 1: a failed check gives remaining 0 and
     * schedules a new check in 5 seconds; if that fails too, retries is 0 and the no-network
     * dialog shows, so at most two checks run.
     */
    private void handleResult(boolean success, int retries) {
        runOnUiThread(() -> {
            if (success) {
                payMMethod();
            } else {
                if (retries > 0) {
                    int remaining = retries - 1;
                    DebugLogUtil.eLog("重新检测网络 " + remaining);
                    checkNetBeforePay(5, remaining);
                } else {
                    handleNoNetResult();
                }
            }
            getLoading().dismiss();
        });
    }

    /**
     * Reports a no-network event and shows a failure dialog whose button only closes it.
     */
    private void handleNoNetResult() {
        ErrorReportUtil.umengEvent("payNoNet", "payNoNet", "payNoNet");
        CommonDialog.showDialog(VipActivity.this, "支付失败", "网络不可用，请联网后重新支付。\n或者在另一台手机支付。", (view) -> {
        }, null, true);
    }

    private void payMMethod() {
        // Payment waits until the local data request's server is no longer running before doPay
        // runs.
        doPayLooper(this::doPay);
    }

    private void doPay() {
        ErrorReportUtil.umengEvent("PayBtnCount", "PaySupportedYes", title);
        // When the pay parameters need a refresh they are requested first, and the payment opens
        // only from the success callback; on failure the user is asked to tap again.
        if (AppManager.getInstance().getGlobalSetting().needRefreshPayParam()) {
            getLoading().show();
            App.getInstance().getLocalLocalDataRequest().requestPayParam(new DataRequest.PayParamCallback() {
                @Override
                public void callSuccess() {
                    sendReq();
                    getLoading().dismiss();
                }

                @Override
                public void callFailed() {
                    ToastUtil.toast(VipActivity.this, "支付宝打开失败，请重新点击按钮");
                    getLoading().dismiss();
                }
            });
        } else {
            sendReq();
        }
    }

    private void doPayLooper(ClickCallback payCallback) {
        // Polls every 3 seconds on the main thread while requestServerRunning is set; once it
        // reads false the callback runs, here doPay.
        if (App.getInstance().getLocalLocalDataRequest().requestServerRunning.get()) {
            getLoading().show();
            Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Long tick) -> {
                                doPayLooper(payCallback);
                                getLoading().dismiss();
                            }
                            , (Throwable e) -> {
                                getLoading().dismiss();
                                DebugLogUtil.e("失败了---" + e.getMessage());
                            });
        } else {
            payCallback.callback();
        }
    }

    //调起支付宝支付
    private void sendReq() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment UI returns, which is why sendReq runs it on a new
                // thread; the order string comes from AppManager.
                PayTask alipay = new PayTask(VipActivity.this);
                Map<String, String> result = alipay.payV2(AppManager.getInstance().getOrdeStr(), true);
                Log.i("msp", result.toString());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a resultStatus of "9000" is treated as success: VIP is set on the
                        // global setting, saved to shared preferences, and the PayResultEvent
                        // triggers the dialog set up in setCustomContentView.
                        String resultStatus = result.get("resultStatus");
                        if (TextUtils.equals(resultStatus, "9000")) {
                            GlobalSetting globalSetting = AppManager.getInstance().getGlobalSetting();
                            globalSetting.setVip(true);
                            SharedPreferencesUtil.saveAppSetting(AppManager.getInstance().getApplicationContext(), globalSetting);
                            RxBus.getInstance().send(new PayResultEvent(0));
                            ErrorReportUtil.umengEvent("voice_wxpay_success", "successCount", "success");
                        } else {
                            // Any other status clears the stored order and shows a retry toast.
                            AppManager.getInstance().cleaOrder();
                            ToastUtil.toast(VipActivity.this,"支付失败，请重试");
                        }
                    }
                });
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is consumed, so the only exits are the navigation bar back button and the
        // success dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and cancels a pending connectivity check so neither outlives the
        // activity.
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
