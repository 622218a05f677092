/*
 * Serializable base for response bodies; each subclass decides through isSuccess whether the
 * server reported success.
 */
package com.tc.library.retrofit;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {
    public abstract boolean isSuccess();
}
