/*
 * Builds one process-wide Retrofit instance that turns service interfaces into calls over a shared
 * OkHttp client. The client logs every request and response in full, rewrites hosts through
 * ChangeBaseUrlInterceptor and speaks only HTTP/1.1. On API 19 and older it also wraps the default
 * TLS socket factory in TlsCompatSocketFactory, paired with the system trust manager. getInstance
 * creates the instance lazily under double-checked locking, and getBaseUrl supplies both
 * Retrofit's fixed base URL and the interceptor's per-request target.
 */
package com.tc.library.retrofit;

import android.os.Build;

import com.tc.library.BuildConfig;
import com.tc.library.retrofit.converter.LocalGsonConverterFactory;
import com.tc.library.retrofit.https.TlsCompatSocketFactory;
import com.tc.library.retrofit.interceptor.ChangeBaseUrlInterceptor;
import com.tc.library.utils.DebugLogUtil;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiRetrofit {
    private Retrofit retrofit;
    /**
     * The system property that points the BASE_URL_MOODA host elsewhere, such as a local
     * replacement of the API server (see README).
     */
    public static final String BASE_URL_PROPERTY = "api.base.url";
    /**
     * The system property that points the BASE_URL_LOGIN host (WeChat's sign-in service)
     * elsewhere, such as its local stand-in (see README).
     */
    public static final String LOGIN_URL_PROPERTY = "login.base.url";

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ApiRetrofit apiRetrofit;

    /**
     * The BASE_URL_MOODA host: the system property api.base.url when set, else BuildConfig's.
     */
    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, BuildConfig.BASE_URL_MOODA);
    }

    public static ApiRetrofit getInstance() {
        if (apiRetrofit == null) {
            synchronized (ApiRetrofit.class) {
                if (apiRetrofit == null) {
                    apiRetrofit = new ApiRetrofit();
                }
            }
        }
        return apiRetrofit;
    }

    private ApiRetrofit() {
        // Each log line goes to DebugLogUtil.d; if that throws, the stack trace is printed and the
        // same line goes through DebugLogUtil.e instead.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            try {
                DebugLogUtil.d(message);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLogUtil.e(message);
            }
        });
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        ChangeBaseUrlInterceptor changeBaseUrlInterceptor = new ChangeBaseUrlInterceptor();
        // Interceptors run in the order they are added, so the logger sees each request before the
        // host rewrite and logs the original URL along with the Base_URL_header_key header.
        okHttpClient.connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(changeBaseUrlInterceptor);

        // Covers API 19 and below only; any failure while building the context or the trust
        // manager is logged, and the client keeps OkHttp's default socket factory.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                try {
                    // Null arguments select the default key managers, trust managers and random
                    // source.
                    sslContext.init(null, null, null);
                    okHttpClient.sslSocketFactory(new TlsCompatSocketFactory(sslContext.getSocketFactory()), platformTrustManager());
                } catch (KeyManagementException e) {
                    DebugLogUtil.e(e.getMessage());
                }
            } catch (Exception e) {
                DebugLogUtil.e(e.getMessage());
            }
        }

        // getBaseUrl is read once here, so a later change to api.base.url reaches only requests
        // whose header makes the interceptor resolve it again.
        retrofit = new Retrofit.Builder().baseUrl(getBaseUrl())
                .addConverterFactory(LocalGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient.build()).build();
    }

    // The system's default certificate trust, used alongside the TLS-compat socket factory
    private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        // A null KeyStore makes the factory load the system's installed CA certificates; the first
        // manager returned is cast to X509TrustManager.
        return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
    }

    public <T> T create(final Class<T> service) {
        // Goes through getInstance rather than this, so every call uses the single shared
        // Retrofit.
        return getInstance().retrofit.create(service);
    }
}
