package com.pelreto.hm.ui.send;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.hm.App;
import com.pelreto.hm.TestHost;
import com.pelreto.hm.data.DataRequest;
import com.welmero.ovh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    @Before
    public void setUp() {
        shadowOf(App.getInstance()).grantPermissions(READ_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("storage");
    }

    private NavHostFragment picker(int action) {
        Bundle args = new Bundle();
        args.putInt(BaseSelectFragment.KEY_ACTIVITYTYPE, FragmentType.TYPE_SEND_FILE);
        return TestHost.open(action, args);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tapsSelectAllAndClearInTheImagePicker() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String[] columns = {Images.Media.SIZE, Images.Media.DISPLAY_NAME, Images.Media.DATE_ADDED, Images.Media._ID, Images.Media.DATA, Images.Media.MIME_TYPE};
        TestHost.rows(Images.Media.EXTERNAL_CONTENT_URI, columns,
                new Object[]{1000, "a.jpg", 1, 1, TestHost.file(dcim, "a.jpg", 1000).getPath(), "image/jpeg"},
                new Object[]{2000, "b.png", 2, 2, TestHost.file(dcim, "b.png", 2000).getPath(), "image/png"});
        NavHostFragment host = picker(R.id.select_to_image);
        View root = host.requireView();
        RecyclerView list = root.findViewById(R.id.recycle);
        TestHost.waitUntil(() -> list.getChildCount() == 2);
        DataRequest data = App.getInstance().getLocalLocalDataRequest();

        list.getChildAt(1).findViewById(R.id.imageview).performClick();
        TestHost.idle();
        assertEquals(1, data.getSelectedImages().getValue().size());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.pic_choice).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pic_choice).getVisibility());
        assertEquals("确定/1", text(root, R.id.tv_ok));

        TextView selectAll = root.findViewById(R.id.llloginsdk_nav_right);
        assertEquals("全选", selectAll.getText().toString());
        selectAll.performClick();
        TestHost.idle();
        assertEquals(2, data.getSelectedImages().getValue().size());
        assertEquals("取消全选", selectAll.getText().toString());
        assertEquals("确定/2", text(root, R.id.tv_ok));

        selectAll.performClick();
        TestHost.idle();
        assertEquals(0, data.getSelectedImages().getValue().size());
        assertEquals("全选", selectAll.getText().toString());
        assertEquals("确定", text(root, R.id.tv_ok));
    }

    @Test
    public void theAppsPickerListsAnInstalledAppWithItsApkSize() throws Exception {
        File apps = App.getInstance().getDir("apps", 0);
        install("com.example.notes", "Notes", TestHost.file(apps, "notes.apk", 3 * 1024), 0);
        install("com.example.system", "System", TestHost.file(apps, "system.apk", 1024), ApplicationInfo.FLAG_SYSTEM);
        NavHostFragment host = picker(R.id.select_to_apk);
        RecyclerView list = host.requireView().findViewById(R.id.recycle);
        TestHost.waitUntil(() -> list.getChildCount() > 0);

        View notes = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            assertNotEquals("System.apk", text(item, R.id.tv_app_name));
            if ("Notes.apk".equals(text(item, R.id.tv_app_name))) notes = item;
        }
        assertNotNull(notes);
        assertEquals("3KB", text(notes, R.id.tv_app_size));
    }

    @Test
    public void theAppsPickerSortsManyAppsWithStyledLabelsBySize() throws Exception {
        File apps = App.getInstance().getDir("apps", 0);
        for (int i = 0; i < 40; i++) {
            install("com.example.app" + i, new SpannableString("App" + i), TestHost.file(apps, i + ".apk", (i % 3 + 1) * 1024), 0);
        }
        RecyclerView list = picker(R.id.select_to_apk).requireView().findViewById(R.id.recycle);
        TestHost.waitUntil(() -> list.getChildCount() > 0);
        assertEquals("1KB", text(list.getChildAt(0), R.id.tv_app_size));
    }

    private static void install(String packageName, CharSequence label, File apk, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = flags;
        shadowOf(App.getInstance().getPackageManager()).installPackage(info);
    }
}
