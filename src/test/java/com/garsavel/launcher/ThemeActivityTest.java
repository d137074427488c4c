/*
 * Drives the home-screen ThemeActivity under Robolectric. It builds the activity, checks how many
 * pages its pager holds, and moves to page 1 to read that page's grid adapter. It then taps the
 * first tile and the profile view and checks the intent each one starts.
 */
package com.garsavel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {

    @Test
    public void homeScreenShowsPagesAndATileTapStartsItsApp() throws Exception {
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        ThemeActivity activity = controller.get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The pager adapter is expected to hold exactly 15 pages.
        assertEquals(15, pager.getAdapter().getCount());

        // Idling the main looper after the switch lets the page's fragment build its view before
        // findViewById reads it.
        pager.setCurrentItem(1); // 同步点读: a page whose grid shows the tiles of Factory.allApps
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) activity.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.gridview);
        assertEquals(6, grid.getAdapter().getCount());
        // The first cell is inflated straight from the adapter, not taken from the laid-out grid,
        // and its icon view is what onTileClick gets.
        View tile = grid.getAdapter().getView(0, null, grid).findViewById(R.id.icon_app);

        activity.onTileClick(tile);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.garsavel.jxwbook.MainActivity", started.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing "subject" extra fails here rather than passing
        // silently.
        assertEquals(1, started.getIntExtra("subject", 0));

        // The profile view is expected to start GRZXActivity in this app.
        activity.findViewById(R.id.profile).performClick();
        assertEquals(GRZXActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
