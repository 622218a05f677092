package com.pelreto.hm.ui.send;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelreto.hm.App;
import com.pelreto.hm.TestHost;
import com.pelreto.hm.data.LocalDataBase;
import com.welmero.ovh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {
    private File nearby;

    @Before
    public void setUp() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(READ_EXTERNAL_STORAGE, READ_CONTACTS, WRITE_CONTACTS);
        ShadowMimeTypeMap mimeTypes = shadowOf(MimeTypeMap.getSingleton());
        mimeTypes.addExtensionMimeTypeMapping("jpg", "image/jpeg");
        mimeTypes.addExtensionMimeTypeMapping("png", "image/png");
        mimeTypes.addExtensionMimeTypeMapping("mp4", "video/mp4");
        mimeTypes.addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        mimeTypes.addExtensionMimeTypeMapping("pdf", "application/pdf");
        nearby = new File(App.getInstance().getReceiverDir());
        for (String name : new String[]{"a.jpg", "b.png", "c.mp4", "d.mp3", "e.pdf"}) {
            TestHost.file(nearby, name, 100);
        }
    }

    /** Dashboard, then the new phone's (received) records. */
    private NavHostFragment receivedRecords() {
        NavHostFragment host = TestHost.open(R.id.navigation_dashboard, null);
        host.requireActivity().findViewById(R.id.new_phone_record).performClick();
        TestHost.idle();
        return host;
    }

    /** Opens a category of the records page and gives the names it lists, then goes back. */
    private List<String> listed(NavHostFragment host, int icon, int count) throws Exception {
        host.requireActivity().findViewById(icon).performClick();
        TestHost.idle();
        RecyclerView list = host.requireActivity().findViewById(R.id.recycle);
        List<LocalDataBase> data = ((BaseQuickAdapter) list.getAdapter()).getData();
        TestHost.waitUntil(() -> data.size() == count && list.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (LocalDataBase item : data) {
            names.add(item.getFileName());
        }
        Collections.sort(names);
        host.getNavController().popBackStack();
        TestHost.idle();
        return names;
    }

    @Test
    public void receivedRecordsListEachFileUnderItsKind() throws Exception {
        NavHostFragment host = receivedRecords();
        assertEquals("新手机接收记录", ((TextView) host.requireActivity().findViewById(R.id.llloginsdk_nav_title)).getText());
        assertEquals(Arrays.asList("a.jpg", "b.png"), listed(host, R.id.img_image, 2));
        assertEquals(Arrays.asList("c.mp4"), listed(host, R.id.img_video, 1));
        assertEquals(Arrays.asList("d.mp3"), listed(host, R.id.img_music, 1));
        assertEquals(Arrays.asList("e.pdf"), listed(host, R.id.img_file, 1));
    }

    @Test
    public void importIntoAlbumMovesTheReceivedImages() throws Exception {
        NavHostFragment host = receivedRecords();
        host.requireActivity().findViewById(R.id.img_image).performClick();
        TestHost.idle();
        RecyclerView list = host.requireActivity().findViewById(R.id.recycle);
        TestHost.waitUntil(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 2);
        TextView importButton = host.requireActivity().findViewById(R.id.llloginsdk_nav_right);
        assertEquals("导入相册", importButton.getText());
        importButton.performClick();

        File album = new File(App.getInstance().getPicVideoDir());
        TestHost.waitUntil(() -> new File(album, "KeLong_a.jpg").exists() && new File(album, "KeLong_b.png").exists());
        assertFalse(new File(nearby, "a.jpg").exists());
        assertTrue(new File(nearby, "c.mp4").exists());
    }

    @Test
    public void theContactsIconImportsTheReceivedContactsFile() throws Exception {
        File contacts = new File(App.getInstance().getReceiverContactFileAbsPath());
        try (FileOutputStream out = new FileOutputStream(contacts)) {
            out.write("[{\"name\":\"Alice\",\"phone\":\"13800001111\"}]".getBytes(StandardCharsets.UTF_8));
        }
        NavHostFragment host = receivedRecords();
        host.requireActivity().findViewById(R.id.img_book).performClick();
        TestHost.waitUntil(() -> !contacts.exists());

        ShadowContentResolver resolver = shadowOf(App.getInstance().getContentResolver());
        List<String> rows = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            if (ContactsContract.Data.CONTENT_URI.equals(insert.getUri())) {
                rows.add(values.getAsString(StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE)) ? StructuredName.GIVEN_NAME : Phone.NUMBER));
            }
        }
        assertEquals(Arrays.asList("Alice", "13800001111"), rows);
    }

    @Test
    public void sentRecordsIconsOpenTheFileDiskPage() {
        NavHostFragment host = TestHost.open(R.id.navigation_dashboard, null);
        host.requireActivity().findViewById(R.id.old_phone_record).performClick();
        TestHost.idle();
        assertEquals("旧手机发送记录", ((TextView) host.requireActivity().findViewById(R.id.llloginsdk_nav_title)).getText());
        host.requireActivity().findViewById(R.id.img_video).performClick();
        TestHost.idle();
        assertEquals(R.id.nav_fragment_file_disk, host.getNavController().getCurrentDestination().getId());
    }
}
