/*
 * Reply to the tongJiApi post, holding code and an info string; success means code equals 200.
 */
package com.tc.library.api;

import com.tc.library.retrofit.BaseResponse;

public class TongJiResponse extends BaseResponse {

    public int code;

    public String info;

    @Override
    public boolean isSuccess() {
        return code == 200;
    }
}
