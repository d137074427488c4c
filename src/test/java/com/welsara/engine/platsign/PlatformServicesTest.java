/*
 * Robolectric tests of PlatformService and LoginService, called the way another app's client calls
 * them. remote() wraps each service binder so that Stub.asInterface returns a proxy and every call
 * goes through Parcel transactions. The first test seeds the "preference" SharedPreferences and
 * checks each getter. The login tests use LoginStub and StubServer, polling the main looper until
 * the stored token is one LoginStub issued. Both services must post their foreground notification
 * on a channel that exists.
 */
package com.welsara.engine.platsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.LoginStub;
import stubs.StubServer;

/** The two services other apps bind, seen as another app's client sees them: through the binder's transactions. */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
    /**
     * The preferences file that the tests seed and read the token from.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("preference", Context.MODE_PRIVATE);

    /** A binder of another process: no local interface, so the client talks through transactions. */
    private static IBinder remote(IBinder service) {
        // The wrapper never attaches an interface, so asInterface cannot find a local object;
        // onTransact forwards each parcel to the real binder.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void aBoundClientGetsTheStoredPlatformValues() throws Exception {
        prefs.edit().putString("registMac", "00:11:22:33:44:555.0-xwzdxx").putString("customIsbn", "znyzpbosptv5")
                .putString("seris", "0x1b2c3d4e").commit();
        PlatformService service = Robolectric.buildService(PlatformService.class).create().get();
        IPlatformService client = IPlatformService.Stub.asInterface(remote(service.onBind(new Intent())));

        assertEquals("00:11:22:33:44:555.0-xwzdxx", client.getCertification());
        assertEquals("znyzpbosptv5", client.getCustomIsbn());
        assertEquals("0x1b2c3d4e", client.getFlashID());
        // The "seris" value seeded above is returned by getFlashID, not by getSeries.
        assertNull(client.getSeries()); // not registered
        assertTrue(client.getFullScreen());
        assertHasChannel(service);
    }

    /** Android 8+ refuses a foreground service's notification whose channel does not exist. */
    private static void assertHasChannel(android.app.Service service) {
        // The notification the service last posted with startForeground, read through its shadow.
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(service.getSystemService(NotificationManager.class).getNotificationChannel(channel));
    }

    /** Logs in until the stand-in issued the stored token. */
    private LoginService login() throws Exception {
        LoginService service = Robolectric.buildService(LoginService.class).create().get();
        // Waits up to 300 × 50 ms = 15 s; a missing token reads as "".
        for (int i = 0; i < 300 && !LoginStub.TOKENS.contains(prefs.getString("token", "")); i++) {
            Thread.sleep(50);
            // Runs work the service posted to the main looper so the login can progress.
            ShadowLooper.idleMainLooper();
        }
        return service;
    }

    @Test
    public void theLoginServiceLogsInAgainWhenItsTokenIsRefused() throws Exception {
        LoginStub.start();
        // This token must be sent to checktoken and then replaced by one that LoginStub issued.
        prefs.edit().putString("token", "T-EXPIRED").commit();
        LoginService service = login();
        assertHasChannel(service);

        ILoginService client = ILoginService.Stub.asInterface(remote(service.onBind(new Intent())));
        String token = client.getToken();
        assertTrue(LoginStub.TOKENS.contains(token));
        assertTrue(LoginStub.REQUESTS.contains("/api/jxwuser/checktoken?token=T-EXPIRED"));
    }

    @Test
    public void aTimeAnsweredWithoutJsonStillLogsIn() throws Exception {
        LoginStub.start();
        // Replaces the timestamp endpoint with a plain-text millisecond value, so login must cope
        // with a reply that is not JSON.
        StubServer.handle(StubServer.http(), "/api/jxwuser/timestamp",
                ex -> StubServer.reply(ex, 200, "text/plain", "1700000000000".getBytes()));
        try {
            login();
            assertTrue(LoginStub.TOKENS.contains(prefs.getString("token", "")));
        } finally {
            // In finally, so the plain-text handler is removed even when the assertion fails.
            StubServer.http().removeContext("/api/jxwuser/timestamp");
        }
    }
}
