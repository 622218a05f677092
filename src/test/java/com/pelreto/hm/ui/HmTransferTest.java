package com.pelreto.hm.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.MimeTypeMap;

import androidx.navigation.fragment.NavHostFragment;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.nearby.OtherPhone;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferEngine;
import com.pelreto.hm.App;
import com.pelreto.hm.HmAgent;
import com.pelreto.hm.TestHost;
import com.pelreto.hm.data.ContactData;
import com.pelreto.hm.data.DataRequest;
import com.pelreto.hm.data.DocumnetData;
import com.pelreto.hm.data.ImageData;
import com.pelreto.hm.data.ImportTask;
import com.tc.library.AppManager;
import com.tc.library.ui.widget.CommonDialog;
import com.welmero.ovh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Old phone and new phone in one process: the radar screens of both, the old phone's agent on the
 * app's own uid, the new phone's HmAgentBroad on OtherPhone's uid, joined through the engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.huawei.hms.nearby")
public class HmTransferTest {
    private static final List<ContentValues> CONTACTS = new CopyOnWriteArrayList<>();

    private App app;
    private HmAgentBroad receiver;
    private byte[] photo;
    private NavHostFragment oldPhone;
    private NavHostFragment newPhone;
    private final AtomicInteger acks = new AtomicInteger();

    /** The phone's contacts provider: keeps what is inserted. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            CONTACTS.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, CONTACTS.size());
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        OtherPhone.setUp();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        CONTACTS.clear();

        // The new phone's agent is the one HmAgent hands its radar screen.
        receiver = new HmAgentBroad(null);
        receiver.mDiscoveryEngine = OtherPhone.discoveryEngine(app);
        TransferEngine engine = OtherPhone.transferEngine(app);
        // Counts the acknowledgements the new phone sends the old phone.
        receiver.mTransferEngine = new TransferEngine() {
            @Override
            public Task<Void> sendData(String endpointId, Data data) {
                if (data.getType() == 2
                    && "Receive Success".equals(new String(data.asBytes(), StandardCharsets.UTF_8))) {
                    acks.incrementAndGet();
                }
                return engine.sendData(endpointId, data);
            }
        };
        Field field = HmAgent.class.getDeclaredField("agentReceiver");
        field.setAccessible(true);
        field.set(HmAgent.getInstance(), receiver);

        // The old phone's selection: a photo, a text file and the contacts file.
        photo = new byte[200 * 1024];
        new Random(3).nextBytes(photo);
        File image = new File(app.getFilesDir(), "photo.jpg");
        Files.write(image.toPath(), photo);
        File text = new File(app.getFilesDir(), "note.txt");
        Files.write(text.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(app.getSenderContactFileAbsPath()).toPath(),
            "[{\"name\":\"Li Lei\",\"phone\":\"13800000000\"}]".getBytes(StandardCharsets.UTF_8));
        DataRequest request = app.getLocalLocalDataRequest();
        request.getSelectedContacts().setValue(new ArrayList<>(Collections.singletonList(new ContactData())));
        request.getSelectedImages().setValue(new ArrayList<>(Collections.singletonList(
            new ImageData(photo.length, "photo.jpg", null, image.getPath()))));
        request.getSelectedFiles().setValue(new ArrayList<>(Collections.singletonList(
            new DocumnetData(5, "note.txt", null, text.getPath()))));
    }

    @After
    public void tearDown() {
        HmAgent.destroy();
        OtherPhone.tearDown();
        AppManager.getInstance().getGlobalSetting().setVip(false);
    }

    private static void await(Check done) throws Exception {
        long end = System.currentTimeMillis() + 40000;
        while (!done.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static int at(NavHostFragment host) {
        return host.getNavController().getCurrentDestination().getId();
    }

    /**
     * Both radar screens open, from home on the new phone and from the select screen on the old
     * phone; the old phone's scan finds the new phone and connects.
     */
    private void pair(boolean vip) {
        AppManager.getInstance().getGlobalSetting().setVip(vip);
        newPhone = TestHost.open(R.id.navigation_home, null);
        newPhone.getNavController().navigate(R.id.navigation_radar_broad);
        oldPhone = TestHost.open(R.id.nav_select_ui_fragment, null);
        oldPhone.getNavController().navigate(R.id.navigation_radar_scan);
    }

    private static int back(NavHostFragment host) {
        host.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        TestHost.idle();
        return at(host);
    }

    @Test
    public void filesArriveUnderTheirNamesAndTheResultImportsThem() throws Exception {
        pair(true);
        await(() -> OtherPhone.radio(app.getPackageName())
            && at(oldPhone) != R.id.navigation_radar_scan && at(newPhone) != R.id.navigation_radar_broad);
        assertEquals(R.id.nav_file_transfer, at(oldPhone));
        assertEquals(R.id.nav_file_transfer, at(newPhone));

        await(() -> at(oldPhone) == R.id.nav_result && at(newPhone) == R.id.nav_result);
        File nearby = new File(app.getReceiverDir());
        File album = new File(app.getPicVideoDir(), "KeLong_photo.jpg");
        await(() -> album.exists() && CONTACTS.size() == 3);
        assertArrayEquals(photo, Files.readAllBytes(album.toPath()));
        assertEquals("hello", new String(Files.readAllBytes(new File(nearby, "note.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("Li Lei", CONTACTS.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
        assertEquals("13800000000", CONTACTS.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        // Each of the three files is acknowledged once; back leaves the finished transfer.
        assertEquals(3, acks.get());
        assertEquals(R.id.nav_select_ui_fragment, back(oldPhone));
        assertEquals(R.id.navigation_home, back(newPhone));
    }

    @Test
    public void withNeitherVipBothGoToTheVipPageAndNothingIsSent() throws Exception {
        pair(false);
        await(() -> OtherPhone.radio(app.getPackageName())
            && shadowOf(oldPhone.requireActivity()).peekNextStartedActivity() != null
            && shadowOf(newPhone.requireActivity()).peekNextStartedActivity() != null);
        assertEquals(VipMiddlePageActivity.class.getName(),
            shadowOf(oldPhone.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(VipMiddlePageActivity.class.getName(),
            shadowOf(newPhone.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);
        String[] received = new File(app.getReceiverDir()).list();
        assertTrue(received == null || received.length == 0);
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera").exists());
    }

    @Test
    public void aReceivedVideoAloneIsMovedToTheAlbumToo() throws Exception {
        File video = new File(app.getReceiverDir(), "clip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), photo);
        new ImportTask(null, app, true).execute();
        File album = new File(app.getPicVideoDir(), "KeLong_clip.mp4");
        await(album::exists);
        assertFalse(video.exists());
    }

    @Test
    public void disconnectMidTransferShowsTheInterruptedDialog() throws Exception {
        pair(true);
        await(() -> OtherPhone.radio(app.getPackageName()) && at(oldPhone) == R.id.nav_file_transfer);
        receiver.reset();
        await(() -> oldPhone.getParentFragmentManager().findFragmentByTag("CommonDialog") != null);
        assertTrue(oldPhone.getParentFragmentManager().findFragmentByTag("CommonDialog") instanceof CommonDialog);
        assertEquals(R.id.nav_file_transfer, at(oldPhone));
    }

    @Test
    public void sendingAgainCopiesAChineseNamedFileAgain() throws Exception {
        File image = new File(app.getFilesDir(), "照片.jpg");
        Files.write(image.toPath(), photo);
        ImageData item = new ImageData(photo.length, image.getName(), null, image.getPath());
        app.getLocalLocalDataRequest().getSelectedImages().setValue(new ArrayList<>(Collections.singletonList(item)));
        oldPhone = TestHost.open(R.id.nav_select_ui_fragment, null);
        oldPhone.getNavController().navigate(R.id.navigation_radar_scan);
        await(() -> !image.getPath().equals(item.getFileAbsPath()));
        String copy = item.getFileAbsPath();
        back(oldPhone);
        oldPhone.getNavController().navigate(R.id.navigation_radar_scan);
        await(() -> !copy.equals(item.getFileAbsPath()));
        assertArrayEquals(photo, Files.readAllBytes(new File(item.getFileAbsPath()).toPath()));
    }

    @Test
    public void aFailedCopyOfAReceivedFileKeepsIt() throws Exception {
        File received = new File(app.getReceiverDir(), "1234");
        received.getParentFile().mkdirs();
        Files.write(received.toPath(), photo);
        Data data = Data.fromFile(1234, received);
        data.asFile().setUri(Uri.fromFile(received));
        new RenameRunnable(data, "x".repeat(300) + ".jpg").run();
        assertArrayEquals(photo, Files.readAllBytes(received.toPath()));
    }
}
