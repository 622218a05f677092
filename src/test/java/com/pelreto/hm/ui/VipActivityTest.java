package com.pelreto.hm.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.tc.library.AppManager;
import com.welmero.ovh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The VIP page: the Alipay box gates the payment; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Before
    public void notVip() {
        // AppManager is one instance for the whole test run.
        AppManager.getInstance().getGlobalSetting().setVip(false);
    }

    private VipActivity startWithCachedOrder() {
        AppManager.getInstance().setPayInfo("order-1");
        return Robolectric.buildActivity(VipActivity.class, new Intent().putExtra("enableVipBtn", "x"))
                .setup().get();
    }

    @Test
    public void untickedBoxDoesNotPay() {
        VipActivity activity = startWithCachedOrder();
        activity.findViewById(R.id.tv_text).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("请勾选支付宝支付", ShadowToast.getTextOfLatestToast());
        assertEquals("order-1", AppManager.getInstance().getOrdeStr());
    }

    @Test
    public void unpaidAnswerClearsTheOrderAndLeavesVipOff() throws InterruptedException {
        VipActivity activity = startWithCachedOrder();
        ((CheckBox) activity.findViewById(R.id.check_id)).setChecked(true);
        activity.findViewById(R.id.tv_text).performClick();
        // The network check and the payment run on other threads and answer on the main looper.
        for (int i = 0; i < 400 && AppManager.getInstance().getOrdeStr() != null; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
        assertNull(AppManager.getInstance().getOrdeStr());
        assertEquals("支付失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(AppManager.getInstance().getGlobalSetting().isVip());
    }
}
