/*
 * Click listener base that drops clicks arriving within delta milliseconds of the last accepted
 * click and passes the rest to onSingleClick. The throttle state lives in the instance, so views
 * given one shared RxView share one window.
 */
package com.tc.library.utils;

import android.view.View;

public abstract class RxView implements View.OnClickListener {
    private long delta = 1000;
    private long mLastClickTime = 0;

    public RxView() {
    }

    /**
     * @param delta 节流间隔时间（秒）
     */
    public RxView(long delta) {
        // The argument is in seconds, so 2 gives a 2000 ms window.
        this.delta = delta * 1000;
    }

    @Override
    public void onClick(View v) {
        if (!isFastDoubleClick()) {
            onSingleClick(v);
        }
    }

    /**
     * 会过滤掉 {@code delta}毫秒内的连续点击
     */
    public static void setOnClickListeners(RxView onClickListener, View target) {
        if (target != null) {
            target.setOnClickListener(onClickListener);
        }
    }

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        if (Math.abs(timeD) < delta) {
            return true;
        }
        // Only accepted clicks move the timestamp, so with delta 1000, clicks at 5000, 5600 and
        // 6000 ms pass, drop and pass; abs also throttles when the clock steps back.
        mLastClickTime = time;
        return false;
    }

    public abstract void onSingleClick(View view);
}
