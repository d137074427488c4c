/*
 * Checks that the lock service follows its IS_LOCK preference each time it gets a start command.
 * With the lock on, one start shows exactly one window and disables expanding the status bar, and
 * the registration form inside that window sends its request to the stub server and shows the
 * refusal. Turning the setting off and starting again removes the window and clears the status-bar
 * flags.
 */
package com.garsavel.engine.platsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.EditText;
import android.widget.TextView;

import com.garsavel.launcher.DisableService;
import com.garsavel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatusBarManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubs.RegistrationStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Tablet.class)
public class DisableServiceTest {

    @Test
    public void theLockComesAndGoesWithItsSettingAndItsRegistrationIsRefused() throws Exception {
        // The stub server must be running before the form is submitted, or the request would have
        // nowhere to go.
        RegistrationStub.start();
        ServiceController<DisableService> controller = Robolectric.buildService(DisableService.class).create();
        DisableService service = controller.get();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManagerImpl) service.getSystemService(Context.WINDOW_SERVICE));
        ShadowStatusBarManager statusBar = Shadow.extract(service.getSystemService("statusbar"));
        // commit writes synchronously, so the setting is in place before startCommand reads it.
        service.getSharedPreferences(DisableService.LOCK_MODE_SP, Context.MODE_PRIVATE).edit()
                .putBoolean(DisableService.IS_LOCK, true).commit();
        // The service reads the lock setting on each start command, not only at create.
        controller.startCommand(0, 1);

        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        assertEquals(ShadowStatusBarManager.DISABLE_EXPAND, statusBar.getDisableFlags());
        View lock = shown.get(0);
        // The registration view is shown only after this button is tapped, which the next
        // assertion confirms.
        lock.findViewById(R.id.btn_prregist).performClick();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.regist_view).getVisibility());
        ((EditText) lock.findViewById(R.id.register_phone)).setText("13800138000");
        ((EditText) lock.findViewById(R.id.register_series)).setText("A1B2C3");
        lock.findViewById(R.id.register_go).performClick();
        TextView info = (TextView) lock.findViewById(R.id.regist_info);
        // The request runs off the main thread, so await keeps idling the main looper until the
        // reply text arrives.
        Tablet.await(() -> info.getText().length() > 0);
        assertEquals("注册失败102(激活码无效)", info.getText().toString());

        service.getSharedPreferences(DisableService.LOCK_MODE_SP, Context.MODE_PRIVATE).edit()
                .putBoolean(DisableService.IS_LOCK, false).commit();
        // A second start with a new start ID, now with the lock off, must undo both effects of the
        // first.
        controller.startCommand(0, 2);
        assertTrue(windows.getViews().isEmpty());
        assertEquals(ShadowStatusBarManager.DISABLE_NONE, statusBar.getDisableFlags());
    }
}
