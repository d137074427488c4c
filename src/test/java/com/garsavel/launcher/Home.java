package com.garsavel.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The home screen as the tests drive it: started, a page shown, an app installed. */
class Home {
    final ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
    final ThemeActivity activity = controller.get();

    Home() {
        idle();
    }

    /** Swipes to a page and returns it. */
    <T extends Fragment> T show(int page) {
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
}
