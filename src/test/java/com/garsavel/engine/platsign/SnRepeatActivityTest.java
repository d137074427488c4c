/*
 * Tests the re-registration screen. It shows the exceptionMsg extra it was started with, and a new
 * code typed and submitted goes to the stub server with the Base64 of the tablet's MAC as content
 * and its eMMC serial. The server's refusal appears in a dialog, and the screen stays open.
 */
package com.garsavel.engine.platsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavel.launcher.R;
import com.garsavel.launcher.SnRepeatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Base64;

import stubs.RegistrationStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Tablet.class)
public class SnRepeatActivityTest {

    @Test
    public void aNewCodeIsSentWithTheIdentifiersReadAndTheRefusalShown() throws Exception {
        RegistrationStub.start();
        RegistrationStub.REGISTRATIONS.clear();
        SnRepeatActivity screen = Robolectric.buildActivity(SnRepeatActivity.class,
                new Intent().putExtra("exceptionMsg", "授权已过期")).setup().get();
        // The message from the starting intent is shown as passed, before any request.
        assertEquals("授权已过期", ((TextView) screen.findViewById(R.id.tv_exceptionMsg)).getText().toString());

        ((EditText) screen.findViewById(R.id.register_series)).setText("A7B8C9");
        screen.findViewById(R.id.btn_prregist).performClick();
        // The request answers off the main thread, so the dialog is awaited rather than checked
        // right after the click.
        Tablet.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("注册失败102(激活码无效)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JSONObject sent = Tablet.sent(RegistrationStub.REGISTRATIONS.get(0));
        assertEquals("A7B8C9", sent.getString("series"));
        // Content is the Base64 of the UTF-8 MAC, which is also the known opening that Tablet.sent
        // uses to read the request back.
        assertEquals(Base64.getEncoder().encodeToString(Tablet.MAC.getBytes("utf8")), sent.getString("content"));
        assertEquals(Tablet.EMMC, sent.getString("serial"));
        // A refusal leaves the screen open so another code can be tried.
        assertFalse(screen.isFinishing());
    }
}
