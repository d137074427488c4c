/*
 * Tests APPActivity, the app picker. The first test opens it from the add tile of the home
 * screen's first grid, picks an app, and hands the result back by hand. The second test checks
 * which installed apps the picker lists and in what order. The picker's grid fills from a worker
 * thread, so reads wait for it first.
 */
package com.garsavel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Html;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APPActivityTest {

    @Test
    public void appPickedFromMyAppsJoinsThem() throws Exception {
        install("com.example.abacus", "Abacus", true);
        ThemeActivity home = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView myApps = (GridView) home.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.gridView_id);
        // The grid ends with the add tile, so its position is the adapter count minus one.
        int add = myApps.getAdapter().getCount() - 1;
        myApps.performItemClick(null, add, add);
        // The add tile must start APPActivity for a result; the same intent is reused below to
        // build the picker and to route its result back.
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(APPActivity.class.getName(), open.intent.getComponent().getClassName());

        APPActivity picker = Robolectric.buildActivity(APPActivity.class, open.intent).setup().get();
        // Two entries are expected: Abacus and the launcher's own entry, which the second test
        // shows as "学习桌面".
        GridView apps = loaded(picker, 2);
        int abacus = labels(apps).indexOf("Abacus");
        apps.performItemClick(null, abacus, abacus);
        assertTrue(picker.isFinishing());
        // Robolectric does not route results between activities, so the picker's result code and
        // intent are passed to the home screen by hand; the looper is then idled so the grid
        // refreshes.
        shadowOf(home).receiveResult(open.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The picked app takes the add tile's old position, and "添加" moves one place to the right.
        assertEquals("com.example.abacus", ((AppInfo) myApps.getAdapter().getItem(add)).getPkgName());
        assertEquals("添加", ((AppInfo) myApps.getAdapter().getItem(add + 1)).getAppLabel());
    }

    @Test
    public void listsLaunchableAppsByLabelWithoutJxwPackages() throws Exception {
        ResolveInfo clock = new ResolveInfo(); // an app whose launcher entry has a styled label
        clock.activityInfo = new ActivityInfo();
        clock.activityInfo.packageName = "com.example.clock";
        clock.activityInfo.name = "com.example.clock.Main";
        clock.activityInfo.applicationInfo = new ApplicationInfo();
        // The expected list holds a plain "Clock", so the label's bold markup must not reach the
        // grid.
        clock.nonLocalizedLabel = Html.fromHtml("<b>Clock</b>");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), clock);
        install("com.example.abacus", "Abacus", true);
        // This package is excluded by its name, which contains "jxw"; the service is excluded
        // because its filter has only the default category.
        install("com.garsavel.jxwbook", "Book", true);
        install("com.example.service", "Service", false);
        APPActivity picker = Robolectric.buildActivity(APPActivity.class).setup().get();
        assertEquals(Arrays.asList("Abacus", "Clock", "学习桌面"), labels(loaded(picker, 3)));
    }

    private static void install(String pkg, String label, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // The category decides whether a MAIN plus LAUNCHER query finds the activity: launchable
        // apps get LAUNCHER, the others only DEFAULT.
        filter.addCategory(launchable ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The picker's grid once the apps, listed on a worker thread, have reached it. */
    private static GridView loaded(APPActivity picker, int count) throws InterruptedException {
        GridView grid = picker.findViewById(R.id.gridView_id);
        // Polls up to 200 rounds of a 10 ms sleep plus a looper idle; the grid is returned even if
        // the count never matches, so the caller's assertion shows what was actually listed.
        for (int i = 0; i < 200 && grid.getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }

    private static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            labels.add(((AppInfo) grid.getAdapter().getItem(i)).getAppLabel());
        }
        return labels;
    }
}
