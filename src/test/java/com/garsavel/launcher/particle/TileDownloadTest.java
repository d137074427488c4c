/*
 * Tests what a tile tap does when its app is missing. Each test serves files from a new temporary
 * folder through ContentStub. An APK already on storage is installed directly. Otherwise a dialog
 * asks first, then the app is downloaded, with a second address request that adds source=oss, and
 * installed through the launcher's FileProvider. A failed address lookup shows an alert, a
 * half-written download resumes with a Range request after the listener is rebuilt, and a promoted
 * app is fetched from its own URL and reported.
 */
package com.garsavel.launcher.particle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.garsavel.launcher.MyApp;
import com.garsavel.launcher.R;
import com.garsavel.launcher.util.SharedPreferencesUtil;
import com.landarix.filedownloader.download.DownLoadManager;
import com.landarix.filedownloader.download.dbcontrol.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.ContentStub;

@RunWith(RobolectricTestRunner.class)
public class TileDownloadTest extends TileTestBase {
    /**
     * The package of the app behind the 拼音学习 tile; the base's apk helper builds an APK for it at a
     * given file.
     */
    private static final String PINYIN = "com.garsavel.learnchinesepinyin";
    private File served;

    @Before
    public void startContentServer() throws Exception {
        // A new folder per test keeps files served in one test out of the others.
        served = Files.createTempDirectory("apks").toFile();
        ContentStub.start(served);
    }

    @Test
    public void localApkOfAMissingAppIsInstalled() throws Exception {
        File local = apk(PINYIN, new File(Environment.getExternalStorageDirectory(), "appResource/apps/py.apk"));
        tap(1, "拼音学习"); // task jxwgb_py
        // The same local file is both the one to install and the bytes to compare, and no dialog
        // or server request is expected.
        assertInstalls(nextStarted(), local, local);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ContentStub.REQUESTS.isEmpty());
    }

    @Test
    public void missingAppIsDownloadedFromTheOssSourceWithProgressAndInstalled() throws Exception {
        File apk = apk(PINYIN, new File(served, "oss/jxwgb_py.apk")); // only the retry's source has it
        tap(1, "拼音学习");
        Dialog ask = ShadowDialog.getLatestDialog();
        // The ask dialog's title names the tile's label.
        assertEquals("未安装\"拼音学习\",下载后可继续使用!", ((TextView) ask.findViewById(R.id.tag_title)).getText().toString());
        ask.findViewById(R.id.download_ok).performClick();
        // peek leaves the intent queued, so nextStarted below still receives it.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertInstalls(nextStarted(), new File(FileHelper.baseFilePath + "jxwgb_py.apk"), apk);
        // Order matters: the plain address request, its retry with source=oss, and only then the
        // file fetch from the address the retry returned.
        assertEquals(asList("/oss/getApkUrl?path=jxwgb_py.apk", "/oss/getApkUrl?path=jxwgb_py.apk&source=oss",
                "/files/oss/jxwgb_py.apk"), ContentStub.REQUESTS);
        // The progress dialog is still the latest dialog, but it is hidden by the time the install
        // starts.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress.findViewById(R.id.download_progressbar));
        assertFalse(progress.isShowing()); // closed on success
    }

    @Test
    public void noDownloadAddressFromEitherSourceIsReported() throws Exception {
        tap(1, "拼音学习");
        ShadowDialog.getLatestDialog().findViewById(R.id.download_ok).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("获取下载地址失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Both address requests were made and no file fetch followed.
        assertEquals(2, ContentStub.REQUESTS.size());
        assertNull(nextStarted());
    }

    @Test
    public void unfinishedDownloadIsResumedAfterARestart() throws Exception {
        File apk = apk(PINYIN, new File(served, "jxwgb_py.apk"));
        byte[] data = Files.readAllBytes(apk.toPath());
        File part = new File(FileHelper.getTempDirPath() + "jxwgb_py");
        part.getParentFile().mkdirs();
        // Half the bytes go to the temp file named after the task, as a download cut off midway
        // would leave them.
        Files.write(part.toPath(), Arrays.copyOf(data, data.length / 2));
        new DownLoadManager(activity).addTask("jxwgb_py", "http://api2.content-service.example/files/jxwgb_py.apk",
                "jxwgb_py", FileHelper.baseFilePath + "jxwgb_py.apk");
        // A new listener is built over the existing task and partial file, so the tap must find
        // and resume that download.
        MyApp.getInstance().mBottomBtnOnClickListener = new ItemOnClickListener(MyApp.getInstance()); // the restart

        tap(1, "拼音学习");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.download_progressbar));
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertInstalls(nextStarted(), new File(FileHelper.baseFilePath + "jxwgb_py.apk"), apk);
        assertEquals(asList("/files/jxwgb_py.apk"), ContentStub.REQUESTS);
        // RANGES records the Range header the server received. With a 1000-byte APK, for example,
        // the header is "bytes=500-", so only the missing half is fetched, and no address lookup
        // is made.
        assertEquals(asList("bytes=" + data.length / 2 + "-"), ContentStub.RANGES);
    }

    @Test
    public void promotedAppIsTrackedDownloadedFromItsOwnUrlAndCounted() throws Exception {
        File apk = apk("com.tg.reader", new File(served, "tgreader.apk"));
        // The stored JSON links package com.tg.reader to id 57, which later appears in the
        // download-count request.
        SharedPreferencesUtil.putSpString(activity, "tg_app_info",
                "[{\"id\":\"57\",\"appName\":\"tgreader\",\"packageName\":\"com.tg.reader\"}]");
        // This tap takes the tile's comma-separated description; its last field is the URL the APK
        // is fetched from, with no address lookup.
        tap("com.tg.reader,com.tg.reader.MainActivity,,tgreader,阅读,http://api2.content-service.example/files/tgreader.apk");
        ShadowDialog.getLatestDialog().findViewById(R.id.download_ok).performClick();
        // Waits for the install and for all three requests, since the counting requests can arrive
        // after the install has started.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null && ContentStub.REQUESTS.size() == 3);

        assertInstalls(nextStarted(), new File(FileHelper.baseFilePath + "tgreader.apk"), apk);
        // containsAll does not check order; deviceid and token are empty in the expected query.
        assertTrue(ContentStub.REQUESTS.containsAll(asList("/files/tgreader.apk", "/api/app/download/num?id=57",
                "/api/app/mark/add?appid=com.tg.reader&apkisbn=znyzpbosptv5&deviceid=&actiontype=2&actionstate=0"
                        + "&token=&actionTypeDetail=201")));
    }

    /** The installer is asked to install the file, through the launcher's FileProvider; it holds the APK. */
    private void assertInstalls(Intent intent, File file, File apk) throws Exception {
        // The intent must be a view of an APK MIME type on the FileProvider URI of that file,
        // granting read access.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(FileProvider.getUriForFile(activity, "com.garsavel.launcher.fileprovider", file), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The installed file's bytes must equal the served APK, so a partial or mixed download
        // fails.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(file.toPath()));
    }
}
