package com.garsavel.launcher;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.fail;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garsavel.launcher.particle.ItemOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The home screen as the tests drive it: started, a page shown, a tile tapped, an app installed. */
public class Home {
    public final ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
    public final ThemeActivity activity = controller.get();

    public Home() {
        idle();
    }

    /** Swipes to a page and returns it. */
    public <T extends Fragment> T show(int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(page);
        idle();
        @SuppressWarnings("unchecked")
        T fragment = (T) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return fragment;
    }

    void close() {
        controller.pause().stop().destroy();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Waits out ItemOnClickListener's double-click guard (1 s of wall-clock time since the last tap). */
    static void later() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** ItemOnClickListener's double-tap guard reads the real clock: lets the next tap through as if a second had passed. */
    public static void aSecondLater() {
        ReflectionHelpers.setStaticField(ItemOnClickListener.class, "lastClickTime", 0L);
    }

    /** Installs an app with one activity, so that explicit intents to it resolve. */
    public static void installActivity(String packageName, String activityName) {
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

    /** Taps the tile labelled {@code label} on page {@code page}, as a user's tap does (the start command's). */
    public void tapTile(int page, String label) {
        View tile = Start.find(show(page).getView(), label);
        if (tile == null) {
            fail("no tile " + label + " on page " + page);
        }
        Start.click(tile);
        idle();
    }
}
