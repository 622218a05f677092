/*
 * Returns a Retrofit-generated ApiPayInfo from the shared ApiRetrofit instance on each call.
 */
package com.tc.library.api;

import com.tc.library.retrofit.ApiRetrofit;

public class ApiHelper {

    public static ApiPayInfo getApiPayInfo() {
        return ApiRetrofit.getInstance().create(ApiPayInfo.class);
    }

}
