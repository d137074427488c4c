/*
 * Taps tiles on the home screen's pages and checks what each tap leads to: which activity starts
 * and with which extras, or else a dialog, a toast or a registration screen. Each test installs
 * packages into the shadow package manager, calls aSecondLater between taps, taps with tap(page,
 * label) and reads started activities with nextStarted. A null from nextStarted after a tap shows
 * that the tap started nothing more, so most checks prove exactly one start. TileTestBase gives
 * every test a fresh Home and a drained service queue before it runs.
 */
package com.garsavel.launcher.particle;

import static com.garsavel.launcher.Home.aSecondLater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.garsavel.launcher.MyApp;
import com.garsavel.launcher.R;
import com.garsavel.launcher.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TileLaunchTest extends TileTestBase {

    @Test
    public void installedAppStartsOnceWithTheExtrasOfItsBranch() throws Exception {
        install("com.garsavel.jxwbook");
        tap(1, "同步点读");
        tap(1, "同步点读"); // within a second: ignored
        // The first tap carries subject 1; the default of 0 means a missing extra would fail here
        // rather than pass.
        assertEquals(1, nextStarted().getIntExtra("subject", 0));
        // The second tap, made within the same second, started nothing.
        assertNull(nextStarted());

        install("com.garsavel.learnchinesepinyin");
        // Moves past the one-second window of the earlier taps; without it this tap would be
        // ignored.
        aSecondLater();
        tap(1, "拼音学习");
        Intent py = nextStarted();
        assertEquals("com.garsavel.learnchinesepinyin.activity.MainActivity", py.getComponent().getClassName());
        assertTrue(py.getBooleanExtra("InPrimary", false));
        // Tests the one flag with a mask, since other flags may be set on the intent as well.
        assertTrue((py.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Each launch branch's tile on its page starts its app once, with the extra that only that branch gives. */
    @Test
    public void eachBranchHasATileThatTakesIt() throws Exception {
        // Common prefix of the expected url extras for the two video topic rows; each row adds its
        // own path ending in menu.json.
        String topic = "http://api4.content-service.example/api/jwfd/baseapp/url?filePath=专区数据/";
        // Columns: page, label, tail of the started class name, extra key and expected value; a
        // null value means the extra is absent, because the check below maps a missing extras
        // bundle to null too.
        Object[][] tiles = {
                {2, "英语广角", "VideoTopicActivity", "url", topic + "英语广角/幼儿启蒙/ABC字母/menu.json"},
                {2, "专题视频", "specialvideo.MainActivity", "tag", "jxwgb_special_video"},
                {3, "影视厅", "VideoTopicActivity", "url", topic + "精品课堂/menu.json"},
                {5, "考前冲刺", "KqccActivity", "index", 0},
                {6, "单词大讲堂", "WordActivity", "pressName", "人教版"},
                {7, "新东方专区", "XdfActivity", "type", "新东方专区"},
                {8, "中学古诗词", "vanhonbook.MainActivity", "tag", "中学"},
                {8, "小学古诗词", "vanhonbook.MainActivity", "tag", "小学"},
                {10, "英语绘本", "yyhb.MainActivity", "table_name", "英语绘本"},
                {14, "中英互译", "zyhy.MainActivity", "StartArgs", "en"},
                {14, "使用手册", "shiyongshouce.MainActivity", "APKV", "znyzpbosptv5"},
                {14, "元素周期表", "element.MainActivity", "APKV", "znyzpbosptv5"},
                {14, "新智能护眼", "znhy.MainActivity", "index", 0},
                {14, "海豚邦", "htb.MainActivity", "InPrimary", null},
                {14, "卡乐教育", "kljy.MainActivity", "InPrimary", null},
                {14, "视觉训练", "sjxl.MainActivity", "InPrimary", null},
                {14, "中研学霸系统", "zyxb.MainActivity", "InPrimary", null}};
        // Every app the table needs is installed before any tap, under the package prefix added in
        // the loop body.
        for (String app : new String[]{"mskt.video", "specialvideo", "vanhonbook", "yyhb", "zyhy", "shiyongshouce",
                "element", "znhy", "htb", "kljy", "sjxl", "zyxb"}) {
            install("com.garsavel." + app);
        }
        for (Object[] tile : tiles) {
            // Each row gets a second of its own so that no tap falls inside the window of the one
            // before it.
            aSecondLater();
            tap((Integer) tile[0], (String) tile[1]);
            Intent started = nextStarted();
            // endsWith lets the table hold only the tail of each class name; the message names the
            // label and the intent.
            assertTrue(tile[1] + ": " + started, started.getComponent().getClassName().endsWith((String) tile[2]));
            // assertEquals compares with equals, so an index row expects an Integer 0 extra; a
            // String "0" would fail.
            assertEquals(tile[1] + " " + tile[3], tile[4],
                    started.getExtras() == null ? null : started.getExtras().get((String) tile[3]));
            // Draining the queue after every tap shows that no tile starts two activities.
            assertNull(tile[1] + " starts once", nextStarted());
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is still 海豚邦 after the three tiles tapped later, so those taps did not replace
        // the clip.
        assertEquals("海豚邦", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void oralTestAndLaboratoryWithoutTheirEnginesAskToDownloadTheEngine() {
        // The apps behind both tiles are installed, but not the engines the dialog names, which is
        // what makes each tap ask for a download.
        install("com.garsavel.mskt.video");
        install("com.garsavel.laboratory");
        // Columns: page as a string, tile label, and the engine name that the dialog title quotes.
        String[][] tiles = {{"10", "口语测评", "口语测评"}, {"14", "实验室", "FlashPlayer_shiyanshi"}};
        for (String[] tile : tiles) {
            aSecondLater();
            tap(Integer.parseInt(tile[0]), tile[1]);
            assertEquals("未安装\"" + tile[2] + "\",下载后可继续使用!", ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.tag_title)).getText().toString());
            // Only the dialog appears; no activity starts.
            assertNull(nextStarted());
        }
    }

    @Test
    public void appDisabledByParentalControlDoesNotStart() {
        // Columns: page, label and the package behind the tile; each package is installed and then
        // disabled before its tap.
        for (String[] tile : new String[][]{{"1", "同步点读", "com.garsavel.jxwbook"},
                {"2", "英语广角", "com.garsavel.mskt.video"}}) {
            install(tile[2]);
            activity.getPackageManager().setApplicationEnabledSetting(tile[2],
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            aSecondLater();
            tap(Integer.parseInt(tile[0]), tile[1]);
            // A disabled app gives the toast in place of a start.
            assertEquals("此应用已经被家长管控", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted());
        }
    }

    @Test
    public void gatedTilesOnAnUnregisteredDeviceOpenTheRegistrationScreenOnce() throws Exception {
        // The success broadcast arrives while no series is stored, so the device stays
        // unregistered.
        activity.sendBroadcast(new Intent("com.landarix.regist_success")); // no series stored
        // Receivers run on the main looper; idling delivers the broadcast before isRegistered is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ThemeActivity.isRegistered);
        install("com.caizhi.cloud");
        install("com.axt.study");
        String[][] gated = {{"14", "超级记忆"}, {"3", "爱学堂"}};
        for (String[] tile : gated) {
            aSecondLater();
            tap(Integer.parseInt(tile[0]), tile[1]);
            // Each gated tile starts the platsign screen in place of its own app, once.
            assertEquals("com.garsavel.engine.platsign.MainActivity", nextStarted().getComponent().getClassName());
            assertNull(nextStarted());
        }
    }

    @Test
    public void dictionaryWithoutItsDataStartsTheDataDownload() throws Exception {
        // The dictionary app is installed, but its data file under external storage does not exist
        // yet.
        install("com.garsavel.vanhondictionary");
        tap(1, "词典");
        Intent video = nextStarted();
        // Without the data the tap starts the video app with shouldHide set, not the dictionary.
        assertEquals("com.garsavel.mskt.video.MainActivity", video.getComponent().getClassName());
        assertTrue(video.getBooleanExtra("shouldHide", false));
        // The download service starts from a posted task; moving the looper clock 200 ms ahead
        // runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("com.garsavel.mskt.video.DownloadService", service.getComponent().getClassName());
        assertEquals("cd", service.getStringExtra("type"));
        assertEquals("汉语词典", service.getStringExtra("title"));
        assertEquals("汉语词典.bin", service.getStringExtra("bookName"));
        assertNull(nextStarted());

        // Another dictionary name asks for a file with a different extension, .JWDIC instead of
        // .bin.
        MyApp.getInstance().mBottomBtnOnClickListener.checkCiDianSource("汉字字典");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Drops the activity started along with this download so that only the service is checked.
        shadowOf(activity).getNextStartedActivity();
        assertEquals("汉字字典.JWDIC", shadowOf(activity).getNextStartedService().getStringExtra("bookName"));

        // An empty file at the expected path is enough: on the next tap the dictionary itself
        // starts, given its name in StartArgs.
        File data = new File(Environment.getExternalStorageDirectory(), "ansystem/词典/汉语词典.bin");
        data.getParentFile().mkdirs();
        assertTrue(data.createNewFile());
        aSecondLater();
        tap(1, "词典");
        Intent started = nextStarted();
        assertEquals("com.garsavel.vanhondictionary.MainActivity", started.getComponent().getClassName());
        assertEquals("汉语词典", started.getStringExtra("StartArgs"));
    }
}
