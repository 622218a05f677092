/*
 * Shows a splash layout and, once the subclass reports that the user agreement is in place, waits
 * until at least three seconds have passed since onCreate before calling openMainActivity and
 * finishing. A main-thread Handler carries that delayed step, and onDestroy clears it.
 */
package com.pelreto.hm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.tc.library.ui.BaseAppCompatActivity;

/**
 * 开屏界面
 */
public abstract class AbsAdActivity extends BaseAppCompatActivity {
    public final static String INTENT_KEY_TYPE = "activityType";
    /**
     * 开屏最短展示时间（毫秒）
     */
    private int minSplashTimeWhenNoAD = 3 * 1000;

    /**
     * Taken in onCreate just before init; handlerDelay measures the elapsed splash time from this
     * moment.
     */
    private long fetchSplashADTime = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    protected int permission_request_code = 1024;

    private boolean needOpenMainActivity = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getResId());

        fetchSplashADTime = System.currentTimeMillis();
        init();
    }


    protected abstract int getResId();

    /**
     * A subclass may call this again once the agreement is accepted. The delay is still measured
     * from onCreate, so a call made 4000 ms in posts with no wait.
     */
    protected void init() {
        if (hasInitUserAgreement()) {
            fetchSplashAD();
        }
    }

    protected abstract boolean hasInitUserAgreement();

    private void fetchSplashAD() {
        handlerDelay();
    }

    private void handlerDelay() {
        long loadAdSuccessTime = System.currentTimeMillis();
        long delayTime;
        // Example: 1200 ms since onCreate gives a delay of 1800 ms, while 3500 ms gives 0, so the
        // splash lasts at least 3000 ms in total.
        if ((loadAdSuccessTime - fetchSplashADTime) > minSplashTimeWhenNoAD) {
            delayTime = 0;
        } else {
            delayTime = minSplashTimeWhenNoAD - (loadAdSuccessTime - fetchSplashADTime);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needOpenMainActivity) {
                    openMainActivity();
                }
                AbsAdActivity.this.finish();
            }
        }, delayTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending runnable, so an activity destroyed during the wait
        // never opens the main screen afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public abstract void openMainActivity();
}
