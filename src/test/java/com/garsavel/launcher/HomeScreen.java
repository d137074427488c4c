package com.garsavel.launcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.garsavel.launcher.particle.ItemOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: apps installed on the test device, and the home screen with taps on its tiles. */
public final class HomeScreen {
    private HomeScreen() {
    }

    public static void install(String packageName, String activityName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = activityName;
        activity.applicationInfo = info.applicationInfo;
        info.activities = new ActivityInfo[]{activity};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static ActivityController<ThemeActivity> start() {
        return Robolectric.buildActivity(ThemeActivity.class).setup();
    }

    /** Taps the tile of type {@code type} on the 同步点读 page (the grid of Factory.allApps). */
    public static void tapTile(ThemeActivity activity, String type) {
        ReflectionHelpers.setStaticField(ItemOnClickListener.class, "lastClickTime", 0L); // no double-tap guard
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) activity.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid).findViewById(R.id.icon_app);
            if (String.valueOf(tile.getTag()).endsWith("," + type)) {
                activity.onTileClick(tile);
                return;
            }
        }
        fail("no tile " + type);
    }
}
