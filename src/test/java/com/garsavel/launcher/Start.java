package com.garsavel.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command (README): MyApp, then the home screen ThemeActivity, under Robolectric as the host.
 * Prints the tabs and the texts of the page shown, writes a screenshot; -Dpage=N shows page N,
 * -Dtap=LABEL taps the tile or text LABEL on it and prints what it started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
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

        String tap = System.getProperty("tap");
        if (tap != null) {
            View target = find(page.getView(), tap);
            if (target == null) {
                System.out.println("no \"" + tap + "\" on this page");
            } else {
                target.performClick();
                ShadowLooper.idleMainLooper();
                Intent started = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
                System.out.println("tapped \"" + tap + "\": " + (started == null ? "nothing started" : started));
            }
        }

        View root = activity.getWindow().getDecorView();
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

    /** The clickable view that shows the label: the tile cell (or the icon the label stands under). */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            ViewGroup cell = (ViewGroup) view.getParent();
            for (int i = 0; i < cell.getChildCount(); i++) {
                if (cell.getChildAt(i).hasOnClickListeners()) {
                    return cell.getChildAt(i);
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
