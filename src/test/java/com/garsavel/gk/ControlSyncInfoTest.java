package com.garsavel.gk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import com.garsavel.launcher.AppInfo;
import com.garsavel.launcher.Home;
import com.garsavel.launcher.R;
import com.garsavel.launcher.ThemeActivity;
import com.garsavel.launcher.view.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ControlSyncInfoTest {
    private static final String MARKET = "com.garsavel.market";

    /** Stands in for the control client's provider (com.garsavel.utils.provider): one row per table. */
    public static class ControlSettingsProvider extends ContentProvider {
        static final Map<String, String[]> ROWS = new HashMap<>(); // table -> {column, value}

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String[] row = ROWS.get(uri.getLastPathSegment());
            if (row == null) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{row[0]});
            cursor.addRow(new Object[]{row[1]});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ThemeActivity tapMarketTile() {
        Home.installActivity(MARKET, MARKET + ".MainActivity");
        ThemeActivity home = new Home().activity;
        GridView grid = (GridView) home.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.gridView_id);
        Home.aSecondLater();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("应用市场".equals(((AppInfo) grid.getAdapter().getItem(i)).getAppLabel())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return home;
            }
        }
        throw new AssertionError("no 应用市场 tile");
    }

    @Test
    public void control6WithTheMarketOpenAsksForTheParentPassword() {
        ControlSettingsProvider.ROWS.put("gk_version", new String[]{"gk_version", "version6"});
        ControlSettingsProvider.ROWS.put("market_open_table", new String[]{"app_market_entrance", "1"});
        Robolectric.setupContentProvider(ControlSettingsProvider.class, "com.garsavel.utils.provider");

        ThemeActivity home = tapMarketTile();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withoutTheControlProviderTheMarketStartsAtOnce() {
        ThemeActivity home = tapMarketTile();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MARKET + ".MainActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
