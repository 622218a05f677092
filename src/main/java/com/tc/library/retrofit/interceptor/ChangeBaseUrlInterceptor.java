/*
 * OkHttp interceptor that redirects a request carrying a Base_URL_header_key header. The first
 * header value selects a target whose scheme, host and port replace the request's own, while the
 * path and query stay. Requests without the header pass through untouched.
 */
package com.tc.library.retrofit.interceptor;

import androidx.annotation.NonNull;

import com.tc.library.retrofit.ApiRetrofit;
import com.tc.library.utils.DebugLogUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ChangeBaseUrlInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldHttpUrl = request.url();
        HttpUrl newBaseUrl;
        Request.Builder newBuild = request.newBuilder();
        List<String> urlNameList = request.headers("Base_URL_header_key");

        //判断header中有没有，如果有就根据传递的header中的url_name进行替换。
        if (urlNameList != null && urlNameList.size() > 0) {

            // The header is stripped even when its value is unrecognised, so it is not forwarded
            // to the server.
            newBuild.removeHeader("Base_URL_header_key");
            String urlName = urlNameList.get(0);
            if ("BASE_URL_MOODA".equals(urlName)) {
                newBaseUrl = HttpUrl.parse(ApiRetrofit.getBaseUrl());
            } else if ("BASE_URL_LOGIN".equals(urlName)) {
                newBaseUrl = HttpUrl.parse(
                        System.getProperty(ApiRetrofit.LOGIN_URL_PROPERTY, "https://api.weixin.qq.com"));
            } else {
                newBaseUrl = oldHttpUrl;
            }
        } else {
            return chain.proceed(request);
        }
        DebugLogUtil.d("newBaseUrl = " + newBaseUrl);
        // Only scheme, host and port are copied, so any path in the target base URL is dropped.
        // For example, an http request on port 8080 sent with BASE_URL_LOGIN and no property set
        // goes out over https on port 443 with the same path.
        HttpUrl newFullUrl = oldHttpUrl
                .newBuilder()
                .scheme(newBaseUrl.scheme())
                .host(newBaseUrl.host())
                .port(newBaseUrl.port())
                .build();
        return chain.proceed(newBuild.url(newFullUrl).build());
    }
}
