/*
 * Tests the two video pages of the home screen, pages 6 and 7, through the Home helper. On page 6
 * the word-video URL is fetched from the PlatformStub server with the saved token and cached. It
 * follows page switches, and a file on external storage is played without any request. Page 7
 * plays a fixed file and keeps its mute switch across Homes, and its book list scrolls by itself.
 * A book tap starts the video activity for that book. signIn runs before each test so the server
 * reply and token are ready before any Home is built.
 */
package com.garsavel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Switch;

import com.garsavel.launcher.view.AutoPollRecyclerView;
import com.garsavel.launcher.view.XdfVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubs.PlatformStub;

/* The video pages: 单词大讲堂 (MyFragmentDc, page 6) and 新东方专区 (MyFragmentXdf, page 7). */
@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest {
    /**
     * The URL the server is told to return; the player's play URL is compared against it, and the
     * cached value must match it too.
     */
    private static final String WORD_VIDEO = "http://apipad.example/video/dcdjt.mp4";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        PlatformStub.start();
        PlatformStub.wordVideoUrl = WORD_VIDEO;
        // The token goes into the "preference" file; the first test expects this exact string as
        // the token the server received.
        app.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString("token", "tk-dc").commit();
    }

    @Test
    public void theWordVideoIsFetchedCachedAndFollowsThePage() throws Exception {
        // TOKENS is sized before the page loads, so get(asked) is this test's own request and the
        // closing size check counts only new requests.
        int asked = PlatformStub.TOKENS.size();
        Home home = new Home();
        XdfVideoPlayer player = player(home, 6);
        // Polls at most 100 times at 50 ms each, about 5 seconds, and stops as soon as the player
        // has a URL; Home.idle between sleeps runs what the reply posted to the main thread.
        for (int i = 0; i < 100 && player.getPlayUrl() == null; i++) {
            Thread.sleep(50); // the reply comes on an OkHttp thread
            Home.idle();
        }
        assertEquals(WORD_VIDEO, player.getPlayUrl());
        // The player state is compared as a raw number: 2 while page 6 shows, 5 after switching to
        // page 7, and 2 again on return.
        assertEquals(2, player.getCurrentState());
        assertEquals("tk-dc", PlatformStub.TOKENS.get(asked));
        // The player starts muted; the page's own mute view turns the sound on.
        assertTrue(player.isNeedMute());
        home.show(6).getView().findViewById(R.id.iv_voice_mute).performClick();
        assertFalse(player.isNeedMute());

        home.show(7);
        assertEquals(5, player.getCurrentState());
        home.show(6);
        assertEquals(2, player.getCurrentState());

        home.close();
        // A fresh Home has the URL at once, with no polling, so it must come from what the first
        // load stored.
        assertEquals(WORD_VIDEO, player(new Home(), 6).getPlayUrl()); // from the cache, not asked again
        // Across both Homes the server saw exactly one request.
        assertEquals(asked + 1, PlatformStub.TOKENS.size());
    }

    @Test
    public void aLocalWordVideoIsPlayedWithoutAskingTheServer() throws Exception {
        // Only the file's existence matters: createNewFile leaves it empty, and the player must
        // still take its path.
        File local = new File(Environment.getExternalStorageDirectory(), "ansystem/xdf/dcdjt.mp4");
        local.getParentFile().mkdirs();
        local.createNewFile();
        int asked = PlatformStub.TOKENS.size();
        XdfVideoPlayer player = player(new Home(), 6);
        assertEquals(local.getPath(), player.getPlayUrl());
        // The 300 ms pause gives any background request time to reach the server, so an unchanged
        // TOKENS size shows none was sent.
        Thread.sleep(300);
        assertEquals(asked, PlatformStub.TOKENS.size());
    }

    @Test
    public void theXdfPageKeepsItsMuteSwitchAndABookOpensItsVideo() {
        // The video package is put in place before the Home is built; the book tap later starts
        // its XdfActivity.
        Home.install("com.garsavel.mskt.video", "视频");
        Home home = new Home();
        XdfVideoPlayer player = player(home, 7);
        // Page 7 uses a fixed path under external storage, not a server URL.
        assertEquals(Environment.getExternalStorageDirectory() + "/ansystem/新东方/xdf.mp4", player.getPlayUrl());
        assertEquals(2, player.getCurrentState());
        Switch voice = (Switch) home.show(7).getView().findViewById(R.id.iv_voice);
        // The page-7 player starts unmuted, unlike page 6, and clicking the switch mutes it.
        assertFalse(player.isNeedMute());
        voice.performClick();
        assertTrue(player.isNeedMute());

        AutoPollRecyclerView books = (AutoPollRecyclerView) home.show(7).getView().findViewById(R.id.rcv_book);
        int scrolled = books.computeHorizontalScrollOffset();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second of main-looper time must move the horizontal offset forward, so the book list
        // scrolls without any touch.
        assertTrue(books.computeHorizontalScrollOffset() > scrolled);

        View book = books.getChildAt(1);
        // Adapter positions repeat every five books, so modulo 5 selects the book. For example,
        // position 6 gives index 1, id 23127 and 居里夫人传 from the two arrays below.
        int index = books.getChildAdapterPosition(book) % 5;
        Home.later();
        book.performClick();
        Intent video = shadowOf(home.activity).getNextStartedActivity();
        assertEquals("com.garsavel.mskt.video.XdfActivity", video.getComponent().getClassName());
        assertEquals(new int[]{23151, 23127, 23120, 23154, 23146}[index], video.getIntExtra("id", 0));
        assertEquals(new String[]{"西游记", "居里夫人传", "安徒生童话选（拼音版或绘本）", "鲁滨逊漂流记", "福尔摩斯探案集"}[index],
                video.getStringExtra("name"));

        home.close();
        home = new Home();
        // After closing and reopening, the player is still muted and the switch unchecked, so the
        // choice outlives the Home that made it.
        assertTrue(player(home, 7).isNeedMute());
        assertFalse(((Switch) home.show(7).getView().findViewById(R.id.iv_voice)).isChecked());
    }

    /**
     * Shows the page first, so its fragment view exists, then takes the video_player view from it.
     */
    private static XdfVideoPlayer player(Home home, int page) {
        return (XdfVideoPlayer) home.show(page).getView().findViewById(R.id.video_player);
    }
}
