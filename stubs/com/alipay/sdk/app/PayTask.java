/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app), which is billing and not served. There is
 * no payment service behind it: every payment answers unpaid, so no order is ever paid here.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers as a failed payment: resultStatus is "4000", never the paid "9000".
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付服务不可用");
        return result;
    }
}
