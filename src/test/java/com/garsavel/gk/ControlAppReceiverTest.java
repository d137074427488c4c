/*
 * Drives the parental-control path end to end under Robolectric. A stored token and a stubbed list
 * server let a connectivity broadcast fill the shared GkAppUseInfo list. A
 * "com.garsavel.control_app" broadcast then flips one entry to disabled. A tap on that app's home
 * tile must then only show the refusal toast. The steps must run in this order, because the tile
 * check reads the same list that the broadcasts filled.
 */
package com.garsavel.gk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.garsavel.launcher.Home;
import com.garsavel.launcher.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.GkListStub;

@RunWith(RobolectricTestRunner.class)
public class ControlAppReceiverTest {
    private static final String PINYIN = "com.garsavel.learnchinesepinyin";

    @Test
    public void listIsFetchedThenTheControlBroadcastForbidsAnAppWhoseTileIsRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString("token", "gk-token").commit();
        GkListStub.set("gk-token", PINYIN, 1);
        GkListStub.start();
        Home.installActivity(PINYIN, PINYIN + ".activity.MainActivity");
        // The list lives in a shared singleton; clearing it first lets the wait loop below tell a
        // fresh fetch from a list left by another test.
        GkAppUseInfo.getGkAppUseInfo().datas = null;
        // the parental-control client holds the permission that the receiver asks of its senders
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.garsavel.permission.CONTROL_APP");

        // the network comes up: the receiver fetches the app-use list with the token
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Polls for up to 10 s of wall-clock time in 20 ms sleeps, without idling the looper; if
        // the list never arrives, datas stays null and list.size() below fails with a
        // NullPointerException rather than an assertion message.
        long deadline = System.currentTimeMillis() + 10000;
        while (GkAppUseInfo.getGkAppUseInfo().datas == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        List<AppUseInfo> list = GkAppUseInfo.getGkAppUseInfo().datas;
        assertEquals(1, list.size());
        assertEquals(PINYIN, list.get(0).getPackageName());
        assertEquals(1, list.get(0).getEnabled());
        assertTrue(GkListStub.TOKENS_SENT.contains("gk-token"));

        // the parental-control client disables the app and tells the launcher
        app.getPackageManager().setApplicationEnabledSetting(PINYIN, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        app.sendBroadcast(new Intent("com.garsavel.control_app")
                .putExtra("appUseInfo", "{\"packageName\":\"" + PINYIN + "\",\"enabled\":0}"));
        ShadowLooper.idleMainLooper();
        // The list captured before the broadcast must itself now read 0, so the receiver has to
        // update the existing entry in place; a newly built list would leave this check at 1.
        assertEquals(0, list.get(0).getEnabled());

        Home screen = new Home();
        Home.aSecondLater();
        screen.tapTile(1, "拼音学习");
        ThemeActivity home = screen.activity;
        assertEquals("此应用已经被家长管控", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
