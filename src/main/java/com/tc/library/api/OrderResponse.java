/*
 * Payment order reply holding orderStr; isSuccess is true only when code equals 200.
 */
package com.tc.library.api;

import com.tc.library.retrofit.BaseResponse;

public class OrderResponse extends BaseResponse {

    public int code;

    public String orderStr;

    @Override
    public boolean isSuccess() {
        return code == 200;
    }
}
