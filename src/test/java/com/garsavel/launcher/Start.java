package com.garsavel.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubs.ContentStub;
import stubs.ControlProviderStub;
import stubs.GkListStub;
import stubs.LoginStub;
import stubs.PlatformStub;
import stubs.RegistrationStub;
import stubs.SyncStub;
import stubs.UpdateStub;

/**
 * The start command (README): the stand-in servers, then MyApp and the home screen ThemeActivity, under Robolectric
 * as the host.
 * Prints the tabs and the texts of the page shown, writes a screenshot; -Dpage=N shows page N,
 * -Dtap=LABEL taps the tile or text LABEL on it and prints what it started (with its extras) or the dialog it
 * shows; a screen of this app then opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // the stand-in servers, serving the folders under -Dstubs.dir (empty unless files are put there)
        File data = new File(System.getProperty("stubs.dir", "target/stub-data"));
        new File(data, "apks").mkdirs();
        new File(data, "files").mkdirs();
        LoginStub.start();
        RegistrationStub.start();
        PlatformStub.start();
        GkListStub.start();
        SyncStub.start();
        ContentStub.start(new File(data, "apks"));
        UpdateStub.start(RuntimeEnvironment.getApplication(), new File(data, "apks"), new File(data, "files"));
        // the control client's provider, with what -Dgk.version (version6), -Dgk.market and -Dgk.android (1: open) give
        ControlProviderStub.start();
        ControlProviderStub.set("gk_version", "gk_version", System.getProperty("gk.version"));
        ControlProviderStub.set("market_open_table", "app_market_entrance", System.getProperty("gk.market"));
        ControlProviderStub.set("android_open_table", "android_entrance", System.getProperty("gk.android"));

        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(Integer.getInteger("page", 0), false);
        ShadowLooper.idleMainLooper();
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        System.out.println("== home screen: " + pager.getAdapter().getCount() + " pages");
        StringBuilder tabs = new StringBuilder();
        print(activity.findViewById(R.id.rv_tab), tabs);
        System.out.println("tabs:" + tabs);
        System.out.println("== page " + pager.getCurrentItem() + " (" + page.getClass().getSimpleName() + ")");
        StringBuilder texts = new StringBuilder();
        print(page.getView(), texts);
        System.out.println("shows:" + texts);

        View root = activity.getWindow().getDecorView();
        String tap = System.getProperty("tap");
        if (tap != null) {
            View target = find(page.getView(), tap);
            if (target == null) {
                target = find(activity.getWindow().getDecorView(), tap);
            }
            if (target == null) {
                System.out.println("no \"" + tap + "\" on this page");
            } else {
                click(target);
                ShadowLooper.idleMainLooper();
                Intent started = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
                System.out.println("tapped \"" + tap + "\": " + (started == null ? "nothing started"
                        : started + " extras " + started.getExtras()));
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    // what the tap asks (download, password): the dialog is what is shown
                    root = dialog.getWindow().getDecorView();
                    StringBuilder asks = new StringBuilder();
                    print(root, asks);
                    System.out.println("== dialog shows:" + asks);
                }
                if (started != null && started.getComponent() != null
                        && activity.getPackageName().equals(started.getComponent().getPackageName())) {
                    // a screen of this app: it opens, and is what is shown
                    Activity shown = Robolectric.buildActivity(
                            Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                            .setup().get();
                    ShadowLooper.idleMainLooper();
                    StringBuilder screen = new StringBuilder();
                    print(shown.getWindow().getDecorView(), screen);
                    System.out.println("== " + shown.getClass().getSimpleName() + " shows:" + screen);
                    root = shown.getWindow().getDecorView();
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/home.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot);
    }

    private static void print(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }

    /** A tap: on a cell of a grid that handles item clicks, the grid's item click; else the view's click. */
    static void click(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemClickListener() != null) {
                AdapterView<?> grid = (AdapterView<?>) v.getParent();
                int position = grid.getPositionForView(v);
                grid.performItemClick(v, position, grid.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    /** The clickable view that shows the label: the tile, the tile cell (or the icon the label stands under, or the container it lies in, short of a grid). */
    static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            if (view.hasOnClickListeners()) {
                return view;
            }
            ViewGroup cell = (ViewGroup) view.getParent();
            for (int i = 0; i < cell.getChildCount(); i++) {
                if (cell.getChildAt(i).hasOnClickListeners()) {
                    return cell.getChildAt(i);
                }
            }
            for (View up = cell; !(up instanceof AdapterView) && up.getParent() instanceof View; up = (View) up.getParent()) {
                if (up.hasOnClickListeners()) {
                    return up;
                }
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
