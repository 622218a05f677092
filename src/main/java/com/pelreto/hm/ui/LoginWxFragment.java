/*
 * WeChat login screen. The login button starts the WeChat manager's login only when the agreement
 * radio button is checked; otherwise it shakes that button and then shows a note. A
 * LoginSuccessEvent arriving on RxBus triggers an order check with the stored WeChat open ID under
 * a loading dialog. Whether that check succeeds or fails, the screen navigates back.
 */
package com.pelreto.hm.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.prilevan.switcher.databinding.LoginWxFragmentBinding;
import com.welmero.ovh.R;
import com.pelreto.hm.CommonViewModel;
import com.pelreto.hm.NavigationUI;
import com.tc.library.AppManager;
import com.tc.library.api.ApiHelper;
import com.tc.library.api.PayOrder;
import com.tc.library.ui.BaseFragment;
import com.tc.library.ui.privacy.PrivacyActivity;
import com.tc.library.ui.widget.LoadingDialog;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.RxBus;
import com.tc.library.wechat.LoginSuccessEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginWxFragment extends BaseFragment<LoginWxFragmentBinding, CommonViewModel> {


    @Override
    protected Class<CommonViewModel> vmClass() {
        return CommonViewModel.class;
    }

    @Override
    protected void onBindView(View view, ViewGroup container, Bundle savedInstanceState) {


        // The back arrow uses the same back path as the end of the order check.
        binding.llloginsdkNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        binding.wxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement must be checked before login starts. If it is unchecked, the shake
                // animation plays and the note appears only when the animation ends.
                if (binding.radioBtn.isChecked()) {
                    AppManager.getInstance().getWechatManager().login();
                } else {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_checkbox_shake);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            binding.tvNote.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    binding.radioBtn.startAnimation(animation);
                }
            }
        });

        binding.radioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the box hides the note; unchecking does not bring it back.
                    binding.tvNote.setVisibility(View.GONE);
                }
            }
        });

        binding.yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links open PrivacyActivity and differ only in the index passed, 0 here and
                // 1 below.
                PrivacyActivity.start(getActivity(), 0);
            }
        });
        binding.yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyActivity.start(getActivity(), 1);
            }
        });


        // Every LoginSuccessEvent posted on RxBus runs maybeUpdateUser. Stream errors go to
        // ErrorReportUtil.
        RxBus.getInstance().toObservable(this, LoginSuccessEvent.class).subscribe(
                new Consumer<LoginSuccessEvent>() {
                    @Override
                    public void accept(@NonNull LoginSuccessEvent event) throws Exception {
                        maybeUpdateUser();
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        ErrorReportUtil.reportError(throwable);
                    }
                });
    }

    /**
     * Created lazily on first showLoading and reused after that. disLoading is a no-op if it was
     * never created.
     */
    private LoadingDialog loadingDialog;

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    private void disLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 查询用户是否充值
     */
    private void maybeUpdateUser() {
        // The request runs on the IO scheduler and its result is handled on the main thread. On
        // success, updateVip is called without reading the returned order. Both outcomes dismiss
        // the loading dialog and navigate back, so a failed check still leaves this screen.
        showLoading();
        ApiHelper.getApiPayInfo().checkOrder(AppManager.getInstance().getGlobalSetting().getWxOpenId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayOrder>() {
                    @Override
                    public void accept(PayOrder order) throws Exception {
                        AppManager.getInstance().getGlobalSetting().updateVip();
                        disLoading();
                        back();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        disLoading();
                        back();
                    }
                });
    }


    /**
     * With a live binding it navigates up from the login button. Without one, it looks that button
     * up through the base class's view reference, prints any exception from that lookup and logs
     * the null binding.
     */
    private void back() {
        if (binding == null) {
            try {
                NavigationUI.navigateUp(view.get().findViewById(R.id.wx_login));
            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLogUtil.eLog("-----------------binding == null");

        } else {
            NavigationUI.navigateUp(binding.wxLogin);
        }
    }


    @Override
    protected int getCustomContentView() {
        return R.layout.login_wx_fragment;
    }

    @Override
    protected String getFragmentTag() {
        return "LoginWxFragment";
    }


}
