/*
 * Payment reply whose PayInfo fields are copied into a WeChat OpenSDK PayReq; PayInfo can also be
 * stamped with a request time.
 */
package com.tc.library.api;

import com.google.gson.annotations.SerializedName;
import com.tc.library.retrofit.BaseResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class ResponseWxPay extends BaseResponse {

    public int code;

    public PayInfo info;

    @Override
    public boolean isSuccess() {
        // Success also requires info, so callers may read info without a null check after a true
        // result.
        return code == 200
                && info != null;
    }

    public static class PayInfo {
        public String appid;

        public String username;

        public String fee;

        public String prepayid;

        public String partnerid;

        public String timestamp;

        public String sign;

        public String noncestr;

        @SerializedName("package")
        public String payPackage;

        private PayReq req;

        private long requestTime;

        public PayReq getPayReq() {
            // Built once and then cached, so fields changed after the first call are not
            // reflected; signType and extData are fixed values.
            if (req == null) {
                req = new PayReq();
                req.appId = appid;
                req.partnerId = partnerid;
                req.prepayId = prepayid;
                req.nonceStr = noncestr;
                req.timeStamp = timestamp;
                req.packageValue = payPackage;
                req.sign = sign;
                req.signType = "MD5";
                req.extData = "app data";
            }
            return req;
        }

        public void initRequestTime() {
            requestTime = System.currentTimeMillis();
        }

        /**
         * Returns zero until initRequestTime has been called.
         */
        public long getRequestTime() {
            return requestTime;
        }
    }
}
