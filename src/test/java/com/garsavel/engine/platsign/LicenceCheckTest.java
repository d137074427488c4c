/*
 * Tests the home screen's re-check of a stored series when a connectivity broadcast arrives,
 * against the stub server, which refuses it. Each test seeds the preferences, starts
 * ThemeActivity, sends the broadcast and waits until the stored series is cleared. It then
 * inspects the first recorded check and what the screen did: with no stored token the screen stays
 * put, and with one it opens re-registration.
 */
package com.garsavel.engine.platsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.garsavel.launcher.SnRepeatActivity;
import com.garsavel.launcher.ThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.RegistrationStub;

/** The re-check of a stored series that the home screen runs when the network changes. */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        RegistrationStub.start();
        // CHECKS is shared by every test through the static stub, so it is cleared to make index 0
        // this test's request.
        RegistrationStub.CHECKS.clear();
        // a series stored earlier, which the licence server no longer accepts
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE);
        // The stored values are used as they stand: the series that is sent, and an ISBN the check
        // sends as appIsbn.
        prefs.edit().putString("series", "S20240001").putString("registFlag", "znyzpbosptv5")
                .putString("customIsbn", "znyzpbosptv5").commit();
    }

    private ThemeActivity networkChangeOnTheHomeScreen() throws Exception {
        ThemeActivity home = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The series being emptied is the sign that the refusal has been handled, so each test
        // waits on it before asserting.
        Tablet.await(() -> prefs.getString("series", "").isEmpty());
        return home;
    }

    @Test
    public void aNetworkChangeRechecksTheSeriesAndTheRefusalClearsIt() throws Exception {
        ThemeActivity home = networkChangeOnTheHomeScreen();

        Map<String, String> check = RegistrationStub.CHECKS.get(0);
        assertEquals("S20240001", check.get("series"));
        assertEquals("znyzpbosptv5", check.get("appIsbn"));
        // Without a stored token the request carries no token key at all, rather than an empty
        // one.
        assertFalse(check.containsKey("token"));
        // A plain refusal blanks the stored customIsbn and opens no other screen.
        assertEquals("", prefs.getString("customIsbn", null));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aRejectedTokenOpensReRegistrationWithTheServersMessage() throws Exception {
        // A stored token is sent with the check, and its rejection goes down a separate path from
        // the plain refusal.
        prefs.edit().putString("checkseriesToken", "T-OLD").commit();
        ThemeActivity home = networkChangeOnTheHomeScreen();

        assertEquals("T-OLD", RegistrationStub.CHECKS.get(0).get("token"));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SnRepeatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("授权令牌无效，请重新注册", started.getStringExtra("exceptionMsg"));
        // The rejected token is blanked so that a later check does not send it again.
        assertEquals("", prefs.getString("checkseriesToken", null));
    }
}
