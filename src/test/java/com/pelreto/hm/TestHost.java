package com.pelreto.hm;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.welmero.ovh.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test host: the app's navigation graph in a plain activity, started at a chosen destination;
 * rows for the media and contacts providers; waiting for the app's background loaders.
 */
public final class TestHost {
    private static final Map<String, Object[][]> ROWS = new HashMap<>();

    /** A stand-in for the device's media/contacts providers: answers each URI with its rows. */
    public static class Rows extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            Object[][] rows = ROWS.get(uri.toString());
            if (rows == null) return null;
            MatrixCursor cursor = new MatrixCursor((String[]) rows[0]);
            for (int i = 1; i < rows.length; i++) cursor.addRow(rows[i]);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Puts rows (columns, then values row by row) behind a provider URI. */
    public static void rows(Uri uri, String[] columns, Object[]... rows) {
        Object[][] all = new Object[rows.length + 1][];
        all[0] = columns;
        System.arraycopy(rows, 0, all, 1, rows.length);
        ROWS.put(uri.toString(), all);
        Robolectric.setupContentProvider(Rows.class, uri.getAuthority());
    }

    public static File file(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * The app's graph in a plain activity, entered with args at a destination, or at the target of
     * an action of the select screen.
     */
    public static NavHostFragment open(int destination, Bundle args) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        NavHostFragment host = new NavHostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host)
                .setPrimaryNavigationFragment(host).commitNow();
        NavController nav = host.getNavController();
        NavGraph graph = nav.getNavInflater().inflate(R.xml.mobile_navigation);
        if (graph.findNode(destination) == null) {
            destination = graph.findNode(R.id.nav_select_ui_fragment).getAction(destination).getDestinationId();
        }
        graph.setStartDestination(destination);
        nav.setGraph(graph, args);
        idle();
        return host;
    }

    /** Sets a system property; the returned action puts back the value found (surefire's). */
    public static Runnable setProperty(String key, String value) {
        String found = System.getProperty(key);
        System.setProperty(key, value);
        return () -> {
            if (found == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, found);
            }
        };
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until condition holds (the loaders work on background threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }
}
