/*
 * Tests UpdateActivity's tabs and the helpers behind them. The first tab lists installed apps that
 * have newer APKs on the server, downloads one and installs it. Other tabs open the system update
 * app, check data files against a server folder, download the missing ones, and run network
 * diagnostics that sign in and upload a report. ZipProgressUtil and CheckFileAndDown are also
 * called directly. UpdateStub serves APKs and data from this test's temporary folders and records
 * requests and uploads, while LoginStub issues tokens. open sends the sticky connectivity
 * broadcast, builds the activity and waits for tab one's first request. waitFor runs the main
 * looper while it polls for work finished on other threads.
 */
package com.garsavel.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garsavel.launcher.R;
import com.garsavel.launcher.ThemeActivity;
import com.garsavel.launcher.util.CheckFileAndDown;
import com.garsavel.launcher.util.UserData;
import com.garsavel.launcher.view.DialogUpdate;
import com.landarix.filedownloader.download.dbcontrol.FileHelper;
import com.landarix.ziputil.ZipProgressUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.LoginStub;
import stubs.UpdateStub;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    /**
     * A new temporary folder for each test, removed after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder the update server serves APKs from.
     */
    private File apks;
    /**
     * Folder the data check compares the device with, and the source of the files tab four
     * downloads.
     */
    private File data;
    /**
     * This test's external storage root, where device-side data files are written.
     */
    private String storage;

    @Before
    public void setUp() throws Exception {
        apks = tmp.newFolder("apks");
        data = tmp.newFolder("data");
        // each test has a storage of its own; the download folder and the FileProvider's roots follow it
        storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The OTA download writes into this folder; a test reads the finished APK back from it.
        FileHelper.baseFilePath = storage + "/appResource/download/";
        // sCache is FileProvider's private static cache of path roots, read with setAccessible and
        // get(null); clearing it drops roots built from an earlier test's storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The stub's lists are static, so they are emptied before it starts with this test's
        // folders.
        UpdateStub.REQUESTS.clear();
        UpdateStub.UPLOADS.clear();
        UpdateStub.start(app, apks, data);
        LoginStub.start();
    }

    @Test
    public void tabOneListsNewerAppsDownloadsOneWithProgressAndInstallsIt() throws Exception {
        // Both apps are installed at version 1 and the server has versions 3 and 2, so both are
        // listed.
        install("com.example.one", 1);
        install("com.example.two", 1);
        byte[] one = Files.readAllBytes(apk("one-3.apk", "com.example.one", 3).toPath());
        apk("two-2.apk", "com.example.two", 2);
        // The serial is sent with the update check as the series parameter.
        ShadowBuild.setSerial("JXW20240001");
        UpdateActivity activity = open();
        ListView list = otaList(activity);
        // The list is filled from a reply that comes on another thread, so the test waits for both
        // rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(UpdateStub.REQUESTS.get(0).contains("series=JXW20240001"));

        // A null convertView makes the adapter build a fresh row for position 0, which is
        // com.example.one.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("com.example.one", ((TextView) row.findViewById(R.id.aapName)).getText().toString());
        TextView button = row.findViewById(R.id.update);
        // Records every text the button shows from here on: percentages while it downloads, then
        // 完成.
        List<String> shown = texts(button);
        button.performClick();
        waitFor(() -> shown.contains("完成"));
        assertTrue(shown.get(0).endsWith("%"));
        assertEquals("完成", shown.get(shown.size() - 1));
        // The downloaded file matches the server's APK byte for byte.
        assertArrayEquals(one, Files.readAllBytes(new File(FileHelper.baseFilePath + "one-3.apk").toPath()));
        // The install starts as a view intent with the APK MIME type and a content URI from the
        // launcher's FileProvider authority.
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("com.garsavel.launcher.fileprovider", installer.getData().getAuthority());

        // the installer puts the new version in place: the app leaves the list
        install("com.example.one", 3);
        // The package-added broadcast for com.example.one refreshes the list, and the installed
        // version 3 is no longer older.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.one")));
        idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void anApkAlreadyDownloadedIsInstalledWithoutDownloadingAgain() throws Exception {
        install("com.example.two", 1);
        File apk = apk("two-2.apk", "com.example.two", 2);
        // The APK already sits in the download folder before the screen opens.
        new File(FileHelper.baseFilePath).mkdirs();
        Files.copy(apk.toPath(), new File(FileHelper.baseFilePath + "two-2.apk").toPath());
        UpdateActivity activity = open();
        ListView list = otaList(activity);
        waitFor(() -> list.getAdapter().getCount() == 1);

        list.getAdapter().getView(0, null, list).findViewById(R.id.update).performClick();
        // The installer is read right after the click with no wait, so the install starts without
        // a download.
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("/two-2.apk"));
        assertEquals(1, UpdateStub.REQUESTS.size()); // the check only
    }

    @Test
    public void aDownloadEndingAfterTheScreenClosedIsStillInstalled() throws Exception {
        install("com.example.one", 1);
        apk("one-3.apk", "com.example.one", 3);
        // The connectivity broadcast is sticky, so the activity created next sees a network at
        // once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ActivityController<UpdateActivity> screen = Robolectric.buildActivity(UpdateActivity.class).setup();
        ListView list = otaList(screen.get());
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.update).performClick();
        // The screen is destroyed while the download runs; the install is then started from the
        // application, which is why the app's shadow is read.
        screen.pause().stop().destroy(); // the user leaves while it downloads
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void onlyInstalledAppsWithAHigherServerVersionAreListed() throws Exception {
        // An app is listed only when the server's versionCode is strictly above the installed one:
        // d has 4 against 3, while a has 5 against 5 and b has 2 against 3.
        install("com.example.a", 5);
        install("com.example.b", 3);
        install("com.example.d", 3);
        apk("a-5.apk", "com.example.a", 5); // same version
        apk("b-2.apk", "com.example.b", 2); // older
        apk("c-1.apk", "com.example.c", 1); // not installed
        apk("d-4.apk", "com.example.d", 4); // newer, listed last: a wrong row would come first
        ListView list = otaList(open());
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("com.example.d", ((TextView) row.findViewById(R.id.aapName)).getText().toString());
    }

    @Test
    public void homeScreenCountsTheUpdatesAndLeadsToTheUpdateCentre() throws Exception {
        install("com.example.one", 1);
        // com.example.two is installed at the server's version 2, so only com.example.one, at 1
        // against 3, is counted.
        install("com.example.two", 2);
        apk("one-3.apk", "com.example.one", 3);
        apk("two-2.apk", "com.example.two", 2);
        // The home screen runs its own update check and shows DialogUpdate when updates exist.
        ThemeActivity home = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdate);
        DialogUpdate dialog = (DialogUpdate) ShadowDialog.getLatestDialog();
        assertEquals("有1个应用可以更新", shadowOf(dialog).getMessage().toString());
        // The positive button leads to the update screen; idling lets the start go through.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(UpdateActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabTwoOpensTheSystemUpdateApp() throws Exception {
        UpdateActivity activity = open();
        activity.findViewById(R.id.rb_channe2).performClick();
        idle();
        ViewGroup page = (ViewGroup) fragment(activity, Fragment2.class).getView();
        // The first child of the second tab's page starts the system update activity.
        page.getChildAt(0).performClick();
        assertEquals("com.ccapp.update.otaupgrade.UpdateActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dataCheckListsTheMissingFileAndTabFourDownloadsIt() throws Exception {
        // The server has a.db and b.db, while the device has only a.db, so b.db is reported as
        // missing.
        write(new File(data, "ansystem/dict/a.db"), "AAAA");
        write(new File(data, "ansystem/dict/b.db"), "BBBBBBBB");
        write(new File(storage, "ansystem/dict/a.db"), "AAAA");
        UpdateActivity activity = open();
        View check = checkPage(activity);
        check.findViewById(R.id.start_check).performClick();
        // go_down appears only once the check ends with files missing.
        waitFor(() -> check.findViewById(R.id.go_down).getVisibility() == View.VISIBLE);
        assertEquals("/ansystem/dict/b.db 文件缺少\n", ((TextView) check.findViewById(R.id.result)).getText().toString());

        // go_down switches to tab four, showing Fragment4 and checking its radio button.
        check.findViewById(R.id.go_down).performClick();
        idle();
        Fragment4 four = fragment(activity, Fragment4.class);
        assertFalse(four.isHidden());
        assertEquals(R.id.rb_channe4, ((RadioGroup) activity.findViewById(R.id.group)).getCheckedRadioButtonId());
        four.getView().findViewById(R.id.start_check).performClick();
        // isAllDownSus is a static flag: it is false right after the start and turns true when
        // every download has ended.
        assertFalse(CheckFileAndDown.isAllDownSus);
        waitFor(() -> CheckFileAndDown.isAllDownSus);
        // The missing file now holds the server's contents.
        assertEquals("BBBBBBBB", new String(Files.readAllBytes(new File(storage, "ansystem/dict/b.db").toPath()), StandardCharsets.UTF_8));
        // Reads as files done over files to fetch: one of one.
        assertEquals("1/1", ((TextView) four.getView().findViewById(R.id.text_count)).getText().toString());
        // The toast is posted with a delay; two seconds of looper time run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("文件下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, four.getView().findViewById(R.id.start_check).getVisibility());
    }

    @Test
    public void aCheckTheServerFailsIsReportedAsFailed() throws Exception {
        UpdateActivity activity = open();
        Files.delete(data.toPath()); // the server can't list its files: it answers 500 with a text body
        View check = checkPage(activity);
        check.findViewById(R.id.start_check).performClick();
        // A failed check shows the start button again and a failure toast.
        waitFor(() -> check.findViewById(R.id.start_check).getVisibility() == View.VISIBLE);
        assertEquals("校验失败，请检查网络!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabFourSaysDoneOnceAndTellsOfAFailedDownload() throws Exception {
        write(new File(storage, "ansystem/a.db"), "A");
        write(new File(storage, "ansystem/b.db"), "B");
        UpdateActivity activity = open();
        // Paths are set directly, as a finished data check would leave them for tab four; both
        // files already exist in storage.
        activity.paths.addAll(Arrays.asList("/ansystem/a.db", "/ansystem/b.db"));
        tab(activity, R.id.rb_channe4);
        View start = fragment(activity, Fragment4.class).getView().findViewById(R.id.start_check);
        start.performClick();
        // The first start shows exactly one dialog before any waiting.
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // 下载完成
        // gone.db is in no server folder, so its download fails and the tab reports the failure
        // with a toast.
        activity.paths.add("/ansystem/gone.db"); // listed by no reply: its download fails
        start.performClick();
        waitFor(() -> CheckFileAndDown.isAllDownSus);
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stoppingTheCheckOrTheDownloadAsksAndResetsThePage() throws Exception {
        UpdateActivity activity = open();
        View check = checkPage(activity);
        // Stopping right after starting asks for confirmation; confirming with set resets the page
        // to its start button.
        check.findViewById(R.id.start_check).performClick();
        check.findViewById(R.id.stop_check).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        assertEquals(View.VISIBLE, check.findViewById(R.id.start_check).getVisibility());
        assertEquals(View.GONE, check.findViewById(R.id.pro).getVisibility());
        // Two requests, tab one's check and this one: the stopped check still reaches the server,
        // but its reply changes nothing on the page.
        waitFor(() -> UpdateStub.REQUESTS.size() == 2); // the check still reaches the server; its reply shows nothing

        activity.paths.add("/ansystem/gone.db"); // listed by no reply: its download fails at once
        activity.findViewById(R.id.rb_channe4).performClick();
        idle();
        View down = fragment(activity, Fragment4.class).getView();
        down.findViewById(R.id.start_check).performClick();
        down.findViewById(R.id.stop_check).performClick();
        // Stopping a download asks its own question before the page resets.
        assertEquals("停止下载吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text2)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        assertEquals(View.VISIBLE, down.findViewById(R.id.start_check).getVisibility());
        assertEquals(View.GONE, down.findViewById(R.id.pro).getVisibility());
        // Lets the failing download end inside this test.
        waitFor(() -> CheckFileAndDown.isAllDownSus);
    }

    @Test
    public void leavingWhileCheckingOrDownloadingAsksFirst() throws Exception {
        UpdateActivity activity = open();
        View check = checkPage(activity);
        check.findViewById(R.id.start_check).performClick();
        // Leaving during a check asks first; cancel keeps the activity open.
        activity.onExit(null);
        assertEquals("还未校验完成， 确定退出吗 ？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text2)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertFalse(activity.isFinishing());
        // Waits for the check to finish on its own so that it ends inside this test.
        waitFor(() -> check.findViewById(R.id.pro).getVisibility() == View.GONE);

        activity.paths.add("/ansystem/gone.db");
        activity.findViewById(R.id.rb_channe4).performClick();
        idle();
        fragment(activity, Fragment4.class).getView().findViewById(R.id.start_check).performClick();
        // Back during a download is consumed, returning true, and shows the leave question; set
        // then finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("还未完成下载， 确定退出吗 ？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text2)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        assertTrue(activity.isFinishing());
        waitFor(() -> CheckFileAndDown.isAllDownSus);
    }

    @Test
    public void withoutNetworkTheDialogLeadsToTheWifiSettings() throws Exception {
        UpdateActivity activity = open();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity broadcast makes the activity show its dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.set).performClick();
        // set opens the Wi-Fi settings and closes the dialog.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void diagnosticsSignInThenUploadTheReport() throws Exception {
        UpdateActivity activity = open();
        tab(activity, R.id.rb_channe5); // 网络诊断
        // The fifth tab's root view is the TextView the diagnostics write into.
        TextView text = (TextView) fragment(activity, Fragment5.class).getView();
        waitFor(() -> text.getText().toString().endsWith("-----网络诊断完成，如有异常，请拍照发给客服人员！-----")
                && UpdateStub.UPLOADS.size() == 1);
        // The diagnostics signed in first: the token stored under "preference" is one LoginStub
        // issued.
        String token = app.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("token", "");
        assertTrue(LoginStub.TOKENS.contains(token));
        Map<String, String> upload = UpdateStub.UPLOADS.get(0);
        // The report begins with the version header up to MODEL, and contains the ping step.
        assertTrue(upload.get("content").startsWith("Android版本：35 应用版本：1.0 应用版本号：1\nMODEL："));
        assertTrue(upload.get("content").contains("ping www.baidu.com\n"));
        assertEquals(".txt", upload.get("ext"));
    }

    @Test
    public void withATokenStoredTheHomeScreenLoadsTheMasterPassword() throws Exception {
        write(new File(tmp.getRoot(), "getconfig.json"), "{\"allpasswd\":\"20240601\"}"); // beside the data folder
        // Opening the diagnostics tab is only a way to get a token stored.
        tab(open(), R.id.rb_channe5); // the diagnostics sign in: a token is stored
        waitFor(() -> UpdateStub.UPLOADS.size() == 1);
        // With the token stored, a new home screen fetches the config and keeps its allpasswd as
        // the master password.
        Robolectric.buildActivity(ThemeActivity.class).setup();
        waitFor(() -> "20240601".equals(UserData.getMasterPassword()));
    }

    @Test
    public void aZipIsUnpackedWithProgress() throws Exception {
        File zip = zip("a.txt", "b.txt", "c.txt");
        File dest = tmp.newFolder("out");
        UpdateActivity activity = open();
        // archiver is private, so it is called by reflection with the zip path and the target
        // folder.
        Method archiver = UpdateActivity.class.getDeclaredMethod("archiver", String.class, String.class);
        archiver.setAccessible(true);
        archiver.invoke(activity, zip.getPath(), dest.getPath());
        // Waits until the latest dialog is a ProgressDialog that has closed again.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The maximum is the entry count, 3, and the progress reached it.
        assertEquals(3, dialog.getMax());
        assertEquals(3, dialog.getProgress());
        // Each entry holds its own name, so c.txt's content is "c.txt".
        assertEquals("c.txt", new String(Files.readAllBytes(new File(dest, "c.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void missingFilesAreThoseListedAndNotOnTheDevice() throws Exception {
        write(new File(storage, "ansystem/a.db"), "A");
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("path", "/ansystem/a.db"))
                .put(new JSONObject().put("path", "/ansystem/b.db"))
                .put(new JSONObject().put("path", "/ansystem/sub/c.db"));
        // Paths listed but absent under storage are returned in list order, including a path in a
        // subfolder.
        assertEquals(Arrays.asList("/ansystem/b.db", "/ansystem/sub/c.db"), CheckFileAndDown.findMissingFiles(app, list));
    }

    @Test
    public void unzipReportsPercentDoneAndFailure() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        ZipProgressUtil.ZipListener listener = new ZipProgressUtil.ZipListener() {
            public void zipStart() { events.add("start"); }
            public void zipProgress(int progress) { events.add(progress + "%"); }
            public void zipSuccess() { events.add("success"); }
            public void zipFail() { events.add("fail"); }
        };
        File dest = tmp.newFolder("out");
        // Four entries report progress after each one: 1 of 4 is 25%, 2 of 4 is 50%, 3 of 4 is
        // 75%, and 4 of 4 is 100%.
        ZipProgressUtil.UnZipFile(zip("a", "b", "c", "d").getPath(), dest.getPath(), listener);
        waitFor(() -> events.contains("success"));
        assertEquals(Arrays.asList("start", "25%", "50%", "75%", "100%", "success"), events);
        assertTrue(new File(dest, "d").isFile());

        events.clear();
        File notZip = tmp.newFile("bad.zip");
        write(notZip, "not a zip");
        ZipProgressUtil.UnZipFile(notZip.getPath(), dest.getPath(), listener);
        waitFor(() -> events.contains("fail"));
        // A file that is not a zip gives start and then fail, with no progress in between.
        assertEquals(Arrays.asList("start", "fail"), events);
    }

    // --- helpers

    private UpdateActivity open() throws InterruptedException {
        // A sticky broadcast stays delivered to receivers registered later, such as the activity's
        // when it is created.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // as the system keeps it
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        waitFor(() -> !UpdateStub.REQUESTS.isEmpty()); // tab 1's check, so that no later test hears it
        return activity;
    }

    private static ListView otaList(UpdateActivity activity) {
        // Tab one's list, read from FragmentOta's view.
        return (ListView) fragment(activity, FragmentOta.class).getView().findViewById(R.id.ota_list);
    }

    private static View checkPage(UpdateActivity activity) {
        // Opens the data check tab and returns its page.
        tab(activity, R.id.rb_channe3); // 数据校验
        return fragment(activity, Fragment3.class).getView();
    }

    /** A tap on a tab the user sees. */
    private static void tab(UpdateActivity activity, int id) {
        View tab = activity.findViewById(id);
        // isShown fails the test if the tab is not visible; idling after the click runs the
        // fragment switch.
        assertTrue(tab.isShown());
        tab.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T fragment(UpdateActivity activity, Class<T> type) {
        // Fragments are found by a tag equal to their class name; a null return means none is
        // added.
        return (T) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /** The texts a view shows, one by one. */
    private static List<String> texts(TextView view) {
        List<String> texts = new CopyOnWriteArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // afterTextChanged records each new text in order.
            public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
        return texts;
    }

    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The OTA rows show this label, the package name, as the app's name.
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A tiny APK of the package and version, in the stand-in's folder (built by aapt, as the build does). */
    private File apk(String name, String pkg, int versionCode) throws Exception {
        // Each manifest gets a fresh folder, so building one APK never overwrites another's
        // manifest.
        File manifest = new File(tmp.newFolder(), "AndroidManifest.xml");
        write(manifest, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\" android:versionCode=\"" + versionCode + "\"><application /></manifest>");
        File apk = new File(apks, name);
        // Needs aapt on the path and framework-res.apk at that location; any exit code but 0 fails
        // the test.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    /** A zip whose entries hold their own names. */
    private File zip(String... names) throws Exception {
        // Always test.zip in the temporary root; a second call in the same test overwrites the
        // first zip.
        File zip = new File(tmp.getRoot(), "test.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on other threads (the stand-in, downloads, unzipping), running the main looper meanwhile. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A deadline 30,000 ms ahead; the condition is checked every 20 ms.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling before each check runs the results that background threads post to the main
            // looper.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here once the deadline passes.
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
