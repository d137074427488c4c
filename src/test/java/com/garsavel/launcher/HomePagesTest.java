/*
 * Drives several home-screen pages through the Home helper, which swipes to a page index and taps
 * tiles. The voice page's examples start the voice app. The question-bank buttons pass their mode
 * and the stored token on. The subject buttons open dialogs. The tile pages build their grid from
 * a comma-separated index list stored under "page1" in the "app" preferences.
 */
package com.garsavel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garsavel.launcher.util.IflytekUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* The voice, question-bank, subject and tile pages of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aVoiceExampleOpensTheVoiceAppThenHandsItTheText() {
        Home.install("com.iflytek.vassistant", "智能语音");
        // The flag is a static field, so it keeps its value between tests and is cleared before
        // the home screen is built.
        IflytekUtil.isRun = false;
        Home home = new Home();
        MyFragmentZnyy page = home.show(12);
        // The examples sit in the first child fragment of page 12.
        View example = page.getChildFragmentManager().getFragments().get(0).getView();
        TextView text2 = (TextView) example.findViewById(R.id.text2);
        assertEquals("苹果用英文怎么说", text2.getText().toString());

        Home.later();
        text2.performClick();
        // The first tap only starts the voice app; the second, on text3, starts it again with the
        // example text in the "text" extra.
        Intent voice = shadowOf(home.activity).getNextStartedActivity();
        assertEquals("com.iflytek.vassistant.MainActivity", voice.getComponent().getClassName());

        example.findViewById(R.id.text3).performClick();
        Intent text = shadowOf(home.activity).getNextStartedActivity();
        assertEquals("com.iflytek.vassistant.MainActivity", text.getComponent().getClassName());
        assertEquals("funny用中文怎么说", text.getStringExtra("text"));
    }

    @Test
    public void eachQuestionBankButtonOpensItsModeWithTheToken() {
        app.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putString("token", "tk-7").commit();
        Home home = new Home();
        String[] buttons = {"同步练习", "基础练习", "智能组卷", "错题本", "收藏夹"};
        // Mode numbers run from 1 to 5 in button order, so buttons[mode - 1] is the button for
        // that mode; each start is read from the application's shadow, not the activity's.
        for (int mode = 1; mode <= 5; mode++) {
            home.tapTile(11, buttons[mode - 1]);
            Intent tiku = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.garsavel.aitiku", tiku.getComponent().getPackageName());
            assertEquals(mode, tiku.getIntExtra("mode", 0));
            assertEquals("tk-7", tiku.getStringExtra("token"));
        }
    }

    @Test
    public void subjectButtonsOpenTheirDialogsAndTilePagesShowTheirGrid() {
        Home home = new Home();
        // Each row holds a page index, the button id on that page, and the title its dialog must
        // show exactly once.
        Object[][] buttons = {{9, R.id.sxjc, "数学教材"}, {8, R.id.ywjc, "语文教材"}, {8, R.id.xcff, "阅读写作"},
                {10, R.id.yyjc, "英语教材"}};
        for (Object[] b : buttons) {
            Fragment page = home.show((Integer) b[0]);
            page.getView().findViewById((Integer) b[1]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, (String) b[2], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
            dialog.dismiss();
        }
        List<String> all = Arrays.asList("同步点读", "古诗词", "词典", "拼音学习", "汉字学习", "作文");
        // With no stored "page1" list, each of these pages shows all six tiles in their default
        // order.
        for (int page : new int[]{1, 2, 3, 4, 5, 12, 13, 14}) {
            assertEquals(all, tiles(home, page));
        }
    }

    @Test
    public void theGridTakesTheStoredIndexesUpToTheFirstBadOne() {
        // The values index the six-tile list: 5 gives "作文" and 0 gives "同步点读". Reading stops at
        // "x", so the 2 after it is never used.
        app.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putString("page1", "5,0,x,2").commit();
        Home home = new Home();
        assertEquals(Arrays.asList("作文", "同步点读"), tiles(home, 2));

        // This changes the list on the same Home. Page 5 is built after the change, and index 9 is
        // past the six tiles, so only index 1, "古诗词", is taken and 3 is dropped.
        app.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putString("page1", "1,9,3").commit();
        assertEquals(Arrays.asList("古诗词"), tiles(home, 5));
    }

    private static List<String> tiles(Home home, int page) {
        GridView grid = (GridView) home.show(page).getView().findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.name_app)).getText().toString());
        }
        return names;
    }
}
