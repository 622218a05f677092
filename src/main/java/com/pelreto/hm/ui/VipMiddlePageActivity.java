/*
 * Shows an interim connecting screen with an animation, then after ten seconds opens VipActivity
 * with the same title and closes itself. The title arrives under the same extra key that
 * VipActivity uses. It decides the heading text and is passed on unchanged. Hardware back is
 * swallowed so the wait cannot be skipped.
 */
package com.pelreto.hm.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import androidx.lifecycle.Lifecycle;

import com.prilevan.switcher.databinding.ActivityVipMiddleBinding;
import com.welmero.ovh.R;
import com.tc.library.ui.BaseUiActivity;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class VipMiddlePageActivity extends BaseUiActivity<ActivityVipMiddleBinding> {

    private String title;

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, VipMiddlePageActivity.class);
        intent.putExtra("enableVipBtn", title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_vip_middle;
    }

    @Override
    public void setCustomContentView() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("enableVipBtn");
        }
        // getTi picks the heading from title; the left navigation view stays hidden for this
        // screen's whole life.
        binding.appNavigationBar.navigationBar.setTitleText(getTi());
        binding.appNavigationBar.navigationBar.hideTopLeftView();

        // The image's drawable is started only if it is animatable; any other drawable stays
        // static.
        Drawable ready = binding.imgAni.getDrawable();
        if (ready instanceof Animatable) {
            ((Animatable) ready).start();
        }
        // Bound until ON_DESTROY, so a destroyed instance launches nothing.
        Observable.timer(10L, TimeUnit.SECONDS)
                .compose(AndroidLifecycle.createLifecycleProvider(this).<Long>bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((l) -> go(), throwable -> go());
    }

    private boolean isSender() {
        // Compares title against the sender string; any other title gets the receiver heading in
        // getTi.
        return title.equals(getString(R.string.sender_title));
    }

    private void go() {
        // Passing the title on keeps VipActivity's analytics event and dialog text tied to where
        // the user came from; finishing removes this page from the back stack.
        VipActivity.login(this, title);
        finish();
    }

    private String getTi() {
        if (isSender()) {
            return "已发现新手机，正在连接...";
        } else {
            return "已发现旧手机，正在连接...";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
