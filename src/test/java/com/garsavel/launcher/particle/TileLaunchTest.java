package com.garsavel.launcher.particle;

import static com.garsavel.launcher.Home.aSecondLater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.garsavel.launcher.MyApp;
import com.garsavel.launcher.R;
import com.garsavel.launcher.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TileLaunchTest extends TileTestBase {

    @Test
    public void installedAppStartsOnceWithTheExtrasOfItsBranch() throws Exception {
        install("com.garsavel.jxwbook");
        tap(activity.getString(R.string.tag_args_tbdd));
        tap(activity.getString(R.string.tag_args_tbdd)); // within a second: ignored
        assertEquals(1, nextStarted().getIntExtra("subject", 0));
        assertNull(nextStarted());

        install("com.garsavel.zyhy");
        aSecondLater();
        tap("com.garsavel.zyhy,com.garsavel.zyhy.MainActivity,en,jxwgb_6.0_zyhy,中英互译");
        Intent zyhy = nextStarted();
        assertEquals("com.garsavel.zyhy.MainActivity", zyhy.getComponent().getClassName());
        assertEquals("en", zyhy.getStringExtra("StartArgs"));
        assertEquals("jxwgb_6.0_zyhy", zyhy.getStringExtra("tag"));
        assertNull(nextStarted());

        install("com.garsavel.element");
        aSecondLater();
        tap("com.garsavel.element,com.garsavel.element.MainActivity,,jxwgb_5.0_yuansuzhouqibiao,元素周期表");
        assertEquals("znyzpbosptv5", nextStarted().getStringExtra("APKV"));
        assertNull(nextStarted());

        install("com.garsavel.learnchinesepinyin");
        aSecondLater();
        tap(activity.getString(R.string.tag_args_py));
        Intent py = nextStarted();
        assertEquals("com.garsavel.learnchinesepinyin.activity.MainActivity", py.getComponent().getClassName());
        assertTrue(py.getBooleanExtra("InPrimary", false));
        assertTrue((py.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        install("com.garsavel.mskt.video");
        aSecondLater();
        tap("com.garsavel.mskt.video,com.garsavel.mskt.video.VideoTopicActivity,英语广角/幼儿启蒙/ABC字母/menu.json,"
                + "jxwgb_5.0_yingshiting,同步视频");
        assertEquals("http://api4.content-service.example/api/jwfd/baseapp/url?filePath=专区数据/英语广角/幼儿启蒙/ABC字母/menu.json",
                nextStarted().getStringExtra("url"));
    }

    @Test
    public void appDisabledByParentalControlDoesNotStart() {
        install("com.garsavel.jxwbook");
        activity.getPackageManager().setApplicationEnabledSetting("com.garsavel.jxwbook",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        tap(activity.getString(R.string.tag_args_tbdd));
        assertEquals("此应用已经被家长管控", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void gatedTilesOnAnUnregisteredDeviceOpenTheRegistrationScreenOnce() throws Exception {
        assertFalse(ThemeActivity.isRegistered);
        install("com.caizhi.cloud");
        install("com.axt.study");
        String[] gated = {"com.caizhi.cloud,com.caizhi.cloud.MainActivity,中文记忆,jxwgb_cjjy,超级记忆",
                "com.axt.study,com.axt.study.MainActivity,我的学习,jxwgb_axt,爱学堂"};
        for (String tag : gated) {
            aSecondLater();
            tap(tag);
            assertEquals("com.garsavel.engine.platsign.MainActivity", nextStarted().getComponent().getClassName());
            assertNull(nextStarted());
        }
    }

    @Test
    public void dictionaryWithoutItsDataStartsTheDataDownload() throws Exception {
        install("com.garsavel.vanhondictionary");
        String dictionary = activity.getString(R.string.tag_args_cd);
        tap(dictionary);
        Intent video = nextStarted();
        assertEquals("com.garsavel.mskt.video.MainActivity", video.getComponent().getClassName());
        assertTrue(video.getBooleanExtra("shouldHide", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals("com.garsavel.mskt.video.DownloadService", service.getComponent().getClassName());
        assertEquals("cd", service.getStringExtra("type"));
        assertEquals("汉语词典", service.getStringExtra("title"));
        assertEquals("汉语词典.bin", service.getStringExtra("bookName"));
        assertNull(nextStarted());

        MyApp.getInstance().mBottomBtnOnClickListener.checkCiDianSource("汉字字典");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(activity).getNextStartedActivity();
        assertEquals("汉字字典.JWDIC", shadowOf(activity).getNextStartedService().getStringExtra("bookName"));

        File data = new File(Environment.getExternalStorageDirectory(), "ansystem/词典/汉语词典.bin");
        data.getParentFile().mkdirs();
        assertTrue(data.createNewFile());
        aSecondLater();
        tap(dictionary);
        Intent started = nextStarted();
        assertEquals("com.garsavel.vanhondictionary.MainActivity", started.getComponent().getClassName());
        assertEquals("汉语词典", started.getStringExtra("StartArgs"));
    }
}
