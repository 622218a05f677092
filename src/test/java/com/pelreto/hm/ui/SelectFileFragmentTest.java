package com.pelreto.hm.ui;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelreto.hm.App;
import com.pelreto.hm.TestHost;
import com.tc.library.AppManager;
import com.tc.library.utils.StringUtil;
import com.welmero.ovh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SelectFileFragmentTest {
    private NavHostFragment host;

    @Before
    public void setUp() {
        shadowOf(App.getInstance()).grantPermissions(READ_EXTERNAL_STORAGE, READ_CONTACTS, WRITE_CONTACTS);
        ShadowEnvironment.addExternalDir("storage");
        AppManager.getInstance().getGlobalSetting().setUserAgreement(true);
    }

    private View screen() {
        return host.requireActivity().findViewById(android.R.id.content);
    }

    private String text(int id) {
        return ((TextView) screen().findViewById(id)).getText().toString();
    }

    /** Opens a picker from the select screen, taps every item and confirms. */
    private void pickAll(int icon, int count, int tapTarget) throws Exception {
        screen().findViewById(icon).performClick();
        TestHost.idle();
        RecyclerView list = screen().findViewById(R.id.recycle);
        TestHost.waitUntil(() -> list.getChildCount() == count);
        for (int i = 0; i < count; i++) {
            list.getChildAt(i).findViewById(tapTarget).performClick();
            TestHost.idle();
        }
        screen().findViewById(R.id.tv_ok).performClick();
        TestHost.idle();
    }

    @Test
    public void imagesAndAVideoPickedShowCountsAndTotalSize() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String[] image = {Images.Media.SIZE, Images.Media.DISPLAY_NAME, Images.Media.DATE_ADDED, Images.Media._ID, Images.Media.DATA, Images.Media.MIME_TYPE};
        TestHost.rows(Images.Media.EXTERNAL_CONTENT_URI, image,
                new Object[]{102400, "a.jpg", 1, 1, TestHost.file(dcim, "a.jpg", 102400).getPath(), "image/jpeg"},
                new Object[]{204800, "b.jpg", 2, 2, TestHost.file(dcim, "b.jpg", 204800).getPath(), "image/jpeg"});
        String[] video = {Video.Media.SIZE, Video.Media.DISPLAY_NAME, Video.Media.DATE_ADDED, Video.Media._ID, Video.Media.DATA, Video.Media.MIME_TYPE, Video.Media.DURATION};
        TestHost.rows(Video.Media.EXTERNAL_CONTENT_URI, video,
                new Object[]{307200, "c.mp4", 3, 3, TestHost.file(dcim, "c.mp4", 307200).getPath(), "video/mp4", 5000});
        host = TestHost.open(R.id.nav_select_ui_fragment, null);

        pickAll(R.id.img_image, 2, R.id.imageview);
        pickAll(R.id.img_video, 1, R.id.imageview);
        assertEquals("2", text(R.id.selected_count_img));
        assertEquals("1", text(R.id.selected_count_video));
        assertEquals("0", text(R.id.selected_count_music));
        assertTrue(screen().findViewById(R.id.selected_count_img).isSelected());
        assertFalse(screen().findViewById(R.id.selected_count_music).isSelected());
        assertEquals("600KB", text(R.id.tv_size));
        assertEquals(StringUtil.convertTime(600 * 1024), text(R.id.tv_tiem));
    }

    @Test
    public void theContactsIconSelectsTheContactsFileAndASecondTapClearsIt() throws Exception {
        TestHost.rows(Contacts.CONTENT_URI, new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER},
                new Object[]{1, "Alice", 1});
        TestHost.rows(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, new Object[]{"138-0000 1111"});
        host = TestHost.open(R.id.nav_select_ui_fragment, null);

        screen().findViewById(R.id.img_book).performClick();
        TestHost.waitUntil(() -> "1".equals(text(R.id.selected_count_book)));
        File contacts = new File(App.getInstance().getSenderContactFileAbsPath());
        TestHost.waitUntil(contacts::exists);
        assertTrue(new String(Files.readAllBytes(contacts.toPath()), "UTF-8").contains("13800001111"));

        screen().findViewById(R.id.img_book).performClick();
        TestHost.waitUntil(() -> "0".equals(text(R.id.selected_count_book)));
    }

    @Test
    public void sendWithNothingSelectedAsksToSelectFiles() {
        host = TestHost.open(R.id.nav_select_ui_fragment, null);
        screen().findViewById(R.id.btn_send).performClick();
        TestHost.idle();
        DialogFragment dialog = (DialogFragment) host.requireActivity().getSupportFragmentManager().findFragmentByTag("CommonDialog");
        assertEquals("请选择要发送的文件", ((TextView) dialog.requireView().findViewById(R.id.content1)).getText().toString());
        assertEquals(R.id.nav_select_ui_fragment, host.getNavController().getCurrentDestination().getId());
    }
}
