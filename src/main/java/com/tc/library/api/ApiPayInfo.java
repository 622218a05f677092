/*
 * Declares the Retrofit endpoints for order lookup, two kinds of payment order, a token exchange,
 * a statistics post and app settings, each returning an RxJava Observable of a parsed reply. Every
 * call carries a Base_URL_header_key header whose value is one of BASE_URL_MOODA, base_url_zfb_pay
 * or BASE_URL_LOGIN. Paths start with a slash, so Retrofit resolves them from the host root of the
 * base URL. The two wxPay overloads hit the same path and differ only in whether username is sent.
 */
package com.tc.library.api;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiPayInfo {

    //根据账号获取订单状态
    @Headers("Base_URL_header_key:BASE_URL_MOODA")
    @GET("/api/pay/get_ordercode")
    Observable<PayOrder> checkOrder(@Query("username") String username);

    //支付宝
    @FormUrlEncoded
    @Headers("Base_URL_header_key:base_url_zfb_pay")
    @POST("/api/mhzz_zfb/PayApi")
    Observable<OrderResponse> zfbOrder(@Field("subject") String subject, @Field("total_amount") String total_amount);

    //微信支付
    @Headers(value = "Base_URL_header_key:BASE_URL_MOODA")
    @GET("/api/pay/Wx_PayApi?code=" + "YOUR_APP_CODE")
    Observable<ResponseWxPay> wxPay(@Query("body") String body, @Query("username") String username);

    //微信支付
    @Headers("Base_URL_header_key:BASE_URL_MOODA")
    @GET("/api/pay/Wx_PayApi?code=" + "YOUR_APP_CODE")
    Observable<ResponseWxPay> wxPay(@Query("body") String body);

    /**
     * Sends every map entry as a query parameter, so the caller must supply the whole parameter
     * set.
     */
    @GET("/sns/oauth2/access_token")
    @Headers("Base_URL_header_key:BASE_URL_LOGIN")
    Observable<WechatToken> getWechatToken(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @Headers("Base_URL_header_key:BASE_URL_MOODA")
    @POST("/api/user/Statistical_User")
    Observable<TongJiResponse> tongJiApi(@Field("userId") String userId, @Field("vipPage") String vipPage, @Field("perpayid") String perpayid, @Field("describe") String describe);

    //获取app配置
    @GET("/api/settings/get_settings")
    @Headers("Base_URL_header_key:BASE_URL_MOODA")
    Observable<SettingResponse> getSettings(@Query("code") String code);

}
