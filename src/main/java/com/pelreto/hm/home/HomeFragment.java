/*
 * Home screen fragment. The top icon opens MainActivity's drawer, the old-phone button navigates
 * to the selection screen, and the new-phone button and the pulsing service icon go through
 * BasicFunctionSheet.maybeShowPrivacySheet with their destinations. While resumed it listens on
 * RxBus for HomeEvent and navigates to the id it carries. The pulse animation built in onBindView
 * is started in onResume and cancelled in onPause.
 */
package com.pelreto.hm.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.prilevan.switcher.databinding.FragmentHomeBinding;
import com.welmero.ovh.R;
import com.pelreto.hm.CommonViewModel;
import com.pelreto.hm.MainActivity;
import com.pelreto.hm.NavigationUI;
import com.pelreto.hm.event.HomeEvent;
import com.pelreto.hm.ui.BasicFunctionSheet;
import com.tc.library.ui.BaseFragment;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;
import com.tc.library.utils.RxBus;
import com.tc.library.utils.RxView;

import io.reactivex.functions.Consumer;

public class HomeFragment extends BaseFragment<FragmentHomeBinding, CommonViewModel> {
    /**
     * Shared by shadeAnim, onResume and onPause; it stays null until onBindView calls shadeAnim.
     */
    AlphaAnimation alphaAnimation = null;

    @Override
    public Class vmClass() {
        return CommonViewModel.class;
    }

    @Override
    protected void onBindView(View rootView, ViewGroup container, Bundle savedInstanceState) {

        binding.includeMainTop.imgQq.setVisibility(View.VISIBLE);
        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                // The instanceof check guards the cast, so under any other host activity the click
                // does nothing.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).openDrawer();
                }
            }
        }, binding.includeMainTop.imgQq);

        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                // Records an analytics event before navigating, so each click is counted even if
                // navigation fails.
                ErrorReportUtil.umengEvent("clickOld", "clickOld", "clickOld");
                NavigationUI.navigation(v, R.id.nav_select_ui_fragment);
            }
        }, binding.oldPhone);

        RxView.setOnClickListeners(new RxView() {
            @Override
            public void onSingleClick(View v) {
                // Passes the view and destination to maybeShowPrivacySheet instead of calling
                // NavigationUI directly.
                BasicFunctionSheet.maybeShowPrivacySheet(v, R.id.navigation_radar_broad);
            }
        }, binding.newPhone);

        shadeAnim(binding.imgKefu3);
        binding.imgKefu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasicFunctionSheet.maybeShowPrivacySheet(v, R.id.nav_fragment_server);
            }
        });
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment itself is passed to toObservable along with the event type. Each event
        // navigates with binding.oldPhone as the anchor view, and errors are only logged.
        RxBus.getInstance().toObservable(this, HomeEvent.class).subscribe(new Consumer<HomeEvent>() {
            @Override
            public void accept(HomeEvent event) throws Exception {
                NavigationUI.navigation(binding.oldPhone, event.id);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                DebugLogUtil.eLog(throwable);
            }
        });
        // Restarts the pulse on return from the background; the null check covers a resume before
        // shadeAnim has run.
        if (alphaAnimation != null) {
            alphaAnimation.start();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (alphaAnimation != null) {
            alphaAnimation.cancel();
        }
    }

    private void shadeAnim(View redHot) {
        // Fades alpha from 0.1 to 1.0 over 1000 ms, then back again because of REVERSE mode,
        // forever, so one full pulse takes 2 seconds.
        alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.start();
        redHot.setAnimation(alphaAnimation);
    }

    @Override
    public int getCustomContentView() {
        return R.layout.fragment_home;
    }

    @Override
    public String getFragmentTag() {
        return "HomeFragment";
    }

}
