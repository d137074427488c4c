/*
 * Tests the home screen's "my apps" grid: six built-in tiles, then the apps the user added, then
 * "添加". Added packages come back from the APPActivity picker in a "pkg" extra and are stored one
 * per line in the private app_list file, which a rebuilt home screen reads again. A long press
 * starts delete mode, tracked in the static Common.isDrag, which shows delete badges only on added
 * apps. When a parent password is stored, it guards the picker and protected tiles.
 */
package com.garsavel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavel.database.QuanXianDatabaseHelper;
import com.garsavel.launcher.util.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* "My apps": built-in tiles, the apps the user added (app_list), "添加" and delete mode. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentWdyyTest {
    /**
     * The built-in tile labels in grid order; tiles() appends the rest of the expected list after
     * them.
     */
    private static final List<String> BUILT_IN = Arrays.asList("应用市场", "安卓平台", "文件管理", "检查更新", "计算器", "模拟考场");
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        // These are installed with no activities; they count as installed for the picker results
        // below, unlike com.example.gone.
        Home.install("com.example.notes", "记事本");
        Home.install("com.example.paint", "画板");
    }

    @Test
    public void anAddedAppIsKeptAfterARestartAndDeleteModeRemovesIt() throws Exception {
        Home home = new Home();
        assertEquals(tiles("添加"), labels(home));

        pick(home, "com.example.notes");
        assertEquals(tiles("记事本", "添加"), labels(home));
        // Each package is written followed by a newline, so one pick gives the name plus "\n".
        assertEquals("com.example.notes\n", appList());

        home.close();
        home = new Home();
        assertEquals(tiles("记事本", "添加"), labels(home));

        DragGrid grid = grid(home);
        // Index 0 is a built-in tile, yet a long press on it still starts delete mode; the badge
        // of the first added app, at index 6, then shows.
        grid.getChildAt(0).performLongClick(); // delete mode
        Home.idle();
        assertTrue(Common.isDrag);
        assertEquals(View.VISIBLE, badge(grid, 6).getVisibility());
        // The back key ends delete mode and hides the badges again.
        home.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Home.idle();
        assertFalse(Common.isDrag);
        assertEquals(View.GONE, badge(grid, 6).getVisibility());

        grid.getChildAt(0).performLongClick();
        Home.idle();
        badge(grid, 6).performClick();
        Home.idle();
        assertEquals(tiles("添加"), labels(home));
        for (int i = 0; i < 100 && !appList().isEmpty(); i++) {
            Thread.sleep(50); // app_list is rewritten on a thread of its own
        }
        assertEquals("", appList());
    }

    @Test
    public void withAParentPasswordTheRightPasswordOpensThePickerAndTheLauncher_neverLogged() {
        app.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                .putString(UserData.KEY_PARENT_PASSWORD, "2468").commit();
        QuanXianDatabaseHelper db = new QuanXianDatabaseHelper(app);
        ContentValues row = new ContentValues();
        row.put("setname", "安卓平台");
        db.insertRow(row);
        db.updateRow("安卓平台", 1);
        Home home = new Home();
        ShadowActivity shadow = shadowOf(home.activity);

        tap(home, "添加");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.edit_user);
        input.setText("1357");
        button(dialog, "确定").performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadow.getNextStartedActivityForResult());

        input.setText("2468");
        button(dialog, "确定").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(APPActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        Home.later();
        tap(home, "安卓平台");
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_user)).setText("2468");
        button(dialog, "确定").performClick();
        assertEquals("com.android.searchlauncher.SearchLauncher", shadow.getNextStartedActivity().getComponent().getClassName());
        // No captured log message from the whole test may contain the password.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.toString(), item.msg.contains("2468"));
        }
    }

    @Test
    public void appListGetsAPickOnceAndOnlyAnInstalledOne() throws Exception {
        Home home = new Home();
        pick(home, "com.example.notes");
        pick(home, "com.example.paint");
        // The duplicate pick and the uninstalled package are both dropped, leaving the grid and
        // the file in first-pick order.
        pick(home, "com.example.notes");
        pick(home, "com.example.gone");
        assertEquals(tiles("记事本", "画板", "添加"), labels(home));
        assertEquals("com.example.notes\ncom.example.paint\n", appList());
    }

    @Test
    public void deleteModeOffersOnlyAddedAppsAndDeletesOnlyTheOneTapped() throws Exception {
        Home home = new Home();
        pick(home, "com.example.notes");
        pick(home, "com.example.paint");
        DragGrid grid = grid(home);
        // Six built-ins plus two added apps put the add tile at index 8; it is disabled, and its
        // long press starts no delete mode.
        assertFalse(grid.getChildAt(8).isEnabled()); // the add tile, after the grid's views were reused
        grid.getChildAt(8).performLongClick(); // the add tile starts no delete mode
        Home.idle();
        assertEquals(View.GONE, badge(grid, 6).getVisibility());

        grid.getChildAt(0).performLongClick();
        Home.idle();
        // In delete mode badges show only at 6 and 7, the two added apps; the built-ins and the
        // add tile get none.
        for (int i = 0; i < 9; i++) {
            assertEquals(i == 6 || i == 7 ? View.VISIBLE : View.GONE, badge(grid, i).getVisibility());
        }
        badge(grid, 6).performClick();
        Home.idle();
        assertEquals(tiles("画板", "添加"), labels(home));
        // Polls app_list for up to 100 rounds of 50 ms until notes disappears; only paint must
        // remain.
        for (int i = 0; i < 100 && appList().contains("notes"); i++) {
            Thread.sleep(50);
        }
        assertEquals("com.example.paint\n", appList());
    }

    @Test
    public void aBuiltInTileStartsItsAppOnce() {
        Home home = new Home();
        ShadowActivity shadow = shadowOf(home.activity);
        tap(home, "安卓平台");
        assertEquals("com.android.searchlauncher.SearchLauncher", shadow.getNextStartedActivity().getComponent().getClassName());
        // Each tap starts exactly one activity; with no password stored, no dialog is shown
        // either.
        assertNull(shadow.getNextStartedActivity());

        Home.later();
        tap(home, "计算器");
        assertEquals("com.google.android.calculator", shadow.getNextStartedActivity().getComponent().getPackageName());
        assertNull(shadow.getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Taps "添加" and returns the given package from the picker. */
    private static void pick(Home home, String pkg) {
        tap(home, "添加");
        ShadowActivity shadow = shadowOf(home.activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(APPActivity.class.getName(), picker.getComponent().getClassName());
        // Answers the pending start with RESULT_OK and the package in the "pkg" extra, then idles
        // so the grid updates.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("pkg", pkg));
        Home.idle();
    }

    private static void tap(Home home, String label) {
        DragGrid grid = grid(home);
        // Finds the position by label among the grid's child views, clicks that child, then idles
        // the looper.
        int position = labels(home).indexOf(label);
        grid.performItemClick(grid.getChildAt(position), position, position);
        Home.idle();
    }

    private static DragGrid grid(Home home) {
        return (DragGrid) home.activity.findViewById(R.id.gridView_id);
    }

    private static View badge(DragGrid grid, int position) {
        // delet_iv is the delete badge inside each tile view.
        return grid.getChildAt(position).findViewById(R.id.delet_iv);
    }

    private static List<String> labels(Home home) {
        DragGrid grid = grid(home);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return labels;
    }

    private static List<String> tiles(String... after) {
        List<String> tiles = new ArrayList<>(BUILT_IN);
        tiles.addAll(Arrays.asList(after));
        return tiles;
    }

    private static Button button(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text matches is taken and cast to Button.
        return (Button) views.get(0);
    }

    private String appList() throws Exception {
        File file = app.getFileStreamPath("app_list");
        // A missing file reads as "", the same as an empty one.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
