package com.huawei.hms.nearby.framework.internal;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application the embedded engine runs in. The app hands it over once the user has
 * agreed (App.initHm), or NearbyInstaller does when the provider is created.
 */
public final class ApplicationHolder {
    private static volatile Application application;

    private ApplicationHolder() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
