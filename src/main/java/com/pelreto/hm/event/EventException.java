/*
 * Wraps an error either as a plain code and message or as an HMS ApiException; when the
 * ApiException is present, both getters read from it and ignore code and errorMsg.
 */
package com.pelreto.hm.event;

import com.huawei.hms.common.ApiException;

public class EventException {
    private int code;
    private String errorMsg;
    private ApiException apiException;

    public EventException(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public EventException(ApiException apiException) {
        this.apiException = apiException;
    }

    public int getStatusCode() {
        return apiException != null ? apiException.getStatusCode() : code;
    }

    public String getMessage() {
        return apiException != null ? apiException.getMessage() : errorMsg;
    }
}
