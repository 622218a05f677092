/*
 * RxJava Observer base for API calls that return BaseResponse subclasses. Subscribing and each
 * terminal event only write a start or end line to the debug log. onNext hands the value straight
 * to onSuccess. onError sorts the throwable into a category, sends it to ErrorReportUtil and then
 * calls onFailed with the original throwable.
 */
package com.tc.library.retrofit;

import com.google.gson.JsonParseException;
import com.tc.library.utils.DebugLogUtil;
import com.tc.library.utils.ErrorReportUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T extends BaseResponse> implements Observer<T> {

    private static final String BAD_NETWORK = "服务器异常";
    private static final String CONNECT_ERROR = "网络连接失败,请检查网络";
    private static final String CONNECT_TIMEOUT = "连接超时,请稍后再试";
    private static final String PARSE_ERROR = "暂无数据";
    private static final String UNKNOWN_ERROR = "未知错误";
    private static final String RESPONSE_RETURN_ERROR = "服务器返回数据失败";

    @Override
    public void onSubscribe(Disposable d) {
        startRequest();
    }

    @Override
    public void onNext(T t) {
        // isSuccess is not checked here, so onSuccess receives every parsed response, including
        // ones the server marked as failed.
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        endRequest();
        // Checked in order: HTTP status errors first, then refused or unresolvable connections;
        // InterruptedIOException also covers SocketTimeoutException, so connect and read timeouts
        // land in the timeout branch.
        if (e instanceof HttpException) {
            onException(BAD_NETWORK, e);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            onException(CONNECT_ERROR, e);
        } else if (e instanceof InterruptedIOException) {
            onException(CONNECT_TIMEOUT, e);
        } else if (e instanceof JsonParseException || e instanceof JSONException ||
                e instanceof ParseException) {
            onException(PARSE_ERROR, e);
        } else {
            onException(UNKNOWN_ERROR, e);
        }
    }

    @Override
    public void onComplete() {
        endRequest();
    }

    private void endRequest() {
        dismissLoadingView();
    }

    private void dismissLoadingView() {
        DebugLogUtil.d("结束网络请求.........");
    }

    private void startRequest() {
        showLoadingView();
    }

    private void onException(String errorMsg, Throwable e) {
        ErrorReportUtil.reportError(e);
        onFailed(e);
    }

    private void showLoadingView() {
        DebugLogUtil.d("开始网络请求.........");
    }

    /**
     * No-op by default; subclasses override it to react to errors.
     */
    public void onFailed(Throwable e) {

    }

    public abstract void onSuccess(T t);

}
