/*
 * Order-status reply. isSuccess checks only that code equals 200, so info may still be null.
 * OrderInfo carries the order code, timing, transaction id and paid amount.
 */
package com.tc.library.api;

import com.tc.library.retrofit.BaseResponse;

public class PayOrder extends BaseResponse {

    public int code;

    public OrderInfo info;

    @Override
    public boolean isSuccess() {
        return code == 200;
    }

    public static class OrderInfo {

        public String ordercode;

        public long time_remaining;

        public String expiration_time;

        public String transaction_id;

        public String pay_time;

        public float payment_amount;
    }
}
