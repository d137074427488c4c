/*
 * Checks the market tile under two conditions. When the stubbed control provider reports
 * "version6" with the market entrance set to "1", tapping it shows the parent-password
 * CommonDialog and starts nothing. When the provider stub is never started, it starts the market's
 * MainActivity straight away.
 */
package com.garsavel.gk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garsavel.launcher.Home;
import com.garsavel.launcher.ThemeActivity;
import com.garsavel.launcher.view.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.ControlProviderStub;

@RunWith(RobolectricTestRunner.class)
public class ControlSyncInfoTest {
    private static final String MARKET = "com.garsavel.market";

    /**
     * Installs the market with one activity so that its explicit start resolves, builds a fresh
     * home screen, clears the double-tap guard and taps "应用市场" on page 0.
     */
    private ThemeActivity tapMarketTile() {
        Home.installActivity(MARKET, MARKET + ".MainActivity");
        Home home = new Home();
        Home.aSecondLater();
        home.tapTile(0, "应用市场");
        return home.activity;
    }

    @Test
    public void control6WithTheMarketOpenAsksForTheParentPassword() {
        ControlProviderStub.start();
        ControlProviderStub.set("gk_version", "gk_version", "version6");
        ControlProviderStub.set("market_open_table", "app_market_entrance", "1");

        ThemeActivity home = tapMarketTile();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withoutTheControlProviderTheMarketStartsAtOnce() {
        ThemeActivity home = tapMarketTile();
        // No provider was started in this test, so no dialog of any kind may have been shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MARKET + ".MainActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
