package com.huawei.hms.nearby.common.internal;

/**
 * Checks of the arguments the app passes to the engine.
 */
public final class ParamChecker {
    private ParamChecker() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter must not be null");
        }
    }
}
