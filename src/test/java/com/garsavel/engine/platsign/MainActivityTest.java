/*
 * Tests the registration screen against the stub server. Each test clears the recorded
 * registrations and builds a fresh MainActivity. register types the phone number and the code and
 * returns whichever answer comes: a toast from the local checks, or, after a wait, a dialog.
 * Recorded requests are decoded through Tablet.sent to check the series, mobile, platform and
 * serial fields. Further tests cover the closing dialog shown with no network, the serial that
 * replaces certain codes, the network-error text, the code-to-text table and parseResult.
 */
package com.garsavel.engine.platsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.garsavel.launcher.MyApp;
import com.garsavel.launcher.R;
import com.garsavel.launcher.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stubs.RegistrationStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Tablet.class)
public class MainActivityTest {
    private MainActivity screen;

    @Before
    public void setUp() throws Exception {
        RegistrationStub.start();
        // The stub keeps requests from earlier tests, so the list is emptied for counts and
        // indexes to start at zero.
        RegistrationStub.REGISTRATIONS.clear();
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Types the phone number and the code, taps register and gives the toast or the dialog that answers. */
    private String register(String phone, String code) throws Exception {
        // Dialogs from an earlier call are cleared so that the one awaited below belongs to this
        // tap.
        ShadowAlertDialog.reset();
        ((EditText) screen.findViewById(R.id.register_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.register_series)).setText(code);
        screen.findViewById(R.id.register_go).performClick();
        // The local input checks answer at once with a toast and send nothing, while a sent
        // request answers later with a dialog, so the wait is reached only in that case.
        if (ShadowToast.getLatestToast() != null) {
            String toast = ShadowToast.getTextOfLatestToast();
            ShadowToast.reset();
            return toast;
        }
        Tablet.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private String seriesSent(String code) throws Exception {
        register("13800138000", code);
        // The last recorded request is the one this tap sent, since each call adds one.
        return Tablet.sent(RegistrationStub.REGISTRATIONS.get(RegistrationStub.REGISTRATIONS.size() - 1))
                .getString("series");
    }

    @Test
    public void aPhoneNumberAndACodeAreSentAndTheServersRefusalShown() throws Exception {
        // An empty phone number and a ten-digit number are both stopped before any request, as the
        // empty list then confirms.
        assertEquals("请输入手机号码", register("", "A1B2C3"));
        assertEquals("请输入正确的手机号码", register("1380013800", "A1B2C3"));
        assertTrue(RegistrationStub.REGISTRATIONS.isEmpty());

        assertEquals("注册失败102(激活码无效)", register("13800138000", "A1B2C3"));
        assertEquals(1, RegistrationStub.REGISTRATIONS.size());
        org.json.JSONObject sent = Tablet.sent(RegistrationStub.REGISTRATIONS.get(0));
        assertEquals("A1B2C3", sent.getString("series"));
        assertEquals("13800138000", sent.getString("mobile"));
        assertEquals("A89S", sent.getString("platform"));
        assertEquals(Tablet.EMMC, sent.getString("serial"));
        // A refused code is not stored as the series.
        assertEquals("", screen.getSharedPreferences("preference", Context.MODE_PRIVATE).getString("series", ""));
    }

    @Test
    public void withoutANetworkTheWifiDialogClosesTheScreen() {
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network check runs while the screen is set up, so the activity is rebuilt after the
        // network is removed.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接，请先设置网络", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click only posts the dismissal, so the looper must run before the screen reports
        // finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    /**
     * Codes that pass the app's own check are replaced by the device serial, while a code
     * differing from one of them in its last character goes out exactly as typed.
     */
    @Test
    public void fakeCodesSendTheDeviceSerialOtherCodesGoAsTyped() throws Exception {
        ShadowBuild.setSerial("JXW0123456789"); // read with the permissions the launcher holds as a system app
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                "android.permission.READ_PRIVILEGED_PHONE_STATE");
        assertEquals("JXW0123456789", seriesSent("1532000020")); // 1*2 == 2 and |5-3| == 2
        assertEquals("1532000030", seriesSent("1532000030"));
        assertEquals("JXW0123456789", seriesSent("jxw12c")); // c: the checksum of "jxw12"
        assertEquals("jxw12d", seriesSent("jxw12d"));
    }

    @Test
    public void noAnswerIsANetworkErrorAndCodesShowTheirTexts() throws Exception {
        String host = Util.HOST;
        // Loopback port 1 refuses the connection, which forces the network-error path; HOST is
        // static, so the finally restores it for the other tests.
        Util.HOST = "https://127.0.0.1:1";
        try {
            assertEquals("注册失败网络错误，请检查网络", register("13800138000", "A1B2C3"));
        } finally {
            Util.HOST = host;
        }

        // getErrorString is private, so reflection is used to call it with a code string.
        Method text = MainActivity.class.getDeclaredMethod("getErrorString", String.class);
        text.setAccessible(true);
        assertEquals("激活码已被使用", text.invoke(screen, "104"));
        assertEquals("注册信息无效", text.invoke(screen, "901"));
        assertEquals("平台无效", text.invoke(screen, "107")); // past 105 the table wraps
        assertEquals("服务器错误", text.invoke(screen, "106"));
        assertEquals("服务器错误", text.invoke(screen, "000")); // below 100: read as 100

        MyApp app = MyApp.getInstance();
        // parseResult splits the reply at its first '-': "102-" gives code 102, and
        // "200-CERT-X-S1" keeps the later dashes in the second part.
        assertEquals("102", app.parseResult("102-")[0]);
        assertEquals("CERT-X-S1", app.parseResult("200-CERT-X-S1")[1]);
        assertEquals("100", app.parseResult("<html>")[0]); // no code: a server error
        // A two-digit code gives null instead of an array.
        assertEquals(null, app.parseResult("10-"));
    }
}
