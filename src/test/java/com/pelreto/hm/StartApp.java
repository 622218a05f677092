package com.pelreto.hm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tc.library.retrofit.ApiRetrofit;
import com.welmero.ovh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

/**
 * The start command (README): starts the launcher activity as the launcher does, agrees to the
 * first-run sheet, opens the drawer, and writes a PNG of each screen to <build dir>/start/.
 * Run by name only: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final File dir = new File(System.getProperty("buildDir", "target"), "start");

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0, Paths.get("stubs/apiserver/settings.json"));
        Runnable restoreApi = TestHost.setProperty(ApiRetrofit.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.start());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            idle(0);
            Dialog sheet = ShadowDialog.getLatestDialog();
            shot(splash, sheet != null && sheet.isShowing() ? sheet : null, "1-splash.png");
            if (sheet != null && sheet.isShowing()) {
                sheet.findViewById(R.id.btn_right).performClick();
            }
            idle(3);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle(1);
            shot(main, null, "2-main-home.png");
            main.findViewById(R.id.img_qq).performClick();
            idle(1);
            shot(main, null, "3-drawer.png");
        } finally {
            server.stop();
            restoreApi.run();
        }
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** Draws the activity's window, with a dialog's window over a dim layer, to dir/name. */
    private void shot(Activity activity, Dialog dialog, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            dialog.getWindow().getDecorView().draw(canvas);
        }
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
