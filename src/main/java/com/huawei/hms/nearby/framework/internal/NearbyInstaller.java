package com.huawei.hms.nearby.framework.internal;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.hms.nearby.Logger;

/**
 * DiscoveryEngine sdk's installer.
 */
public class NearbyInstaller extends ContentProvider {
    /**
     * Recreate function, nothing to do.
     *
     * @param uri Uri.
     * @param selection Selection.
     * @param selectionArgs Selection Argument
     * @return Always 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The data methods are inert; this provider exists only for its onCreate hook.
        return 0;
    }

    /**
     * Recreate function, nothing to do.
     *
     * @param uri Uri.
     * @return Always null.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Recreate function, nothing to do.
     *
     * @param uri Uri.
     * @param values Content values.
     * @return Always null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Hands the application to the Nearby SDK.
     *
     * @return Always true.
     */
    @Override
    public boolean onCreate() {
        // Android creates declared content providers during process startup, before
        // Application.onCreate, so the SDK gets the Application without any call from the app.
        Context context = getContext().getApplicationContext();
        // If the context is not an Application the holder is left unset and only a log line shows
        // it; onCreate still returns true so the provider loads.
        if (context instanceof Application) {
            Logger.info("NearbyInstaller", "setApplication for Nearby Sdk.");
            ApplicationHolder.setApplication((Application) context);
        } else {
            Logger.info("NearbyInstaller", "setApplication failed.");
        }
        return true;
    }

    /**
     * Recreate function, nothing to do.
     *
     * @param uri Uri.
     * @param projection Projection.
     * @param selection Selection.
     * @param selectionArgs Selection Argument.
     * @param sortOrder Sort Order.
     * @return Always null.
     */
    @Override
    public Cursor query(
            Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * Recreate function, nothing to do.
     *
     * @param uri Uri.
     * @param values Content values.
     * @param selection Selection.
     * @param selectionArgs Selection Arguments.
     * @return Always 0.
     */
    @Override
    public int update(
            Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
