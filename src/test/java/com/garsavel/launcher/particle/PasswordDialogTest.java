/*
 * Tests the password dialog that guards the 系统设置 tile on page 14. A wrong entry leaves the dialog
 * open with a toast, and the parent password starts the settings app. The word "zhuce" opens
 * DeviceActivity, and "mima" shows the master password as a QR code, which the test decodes back
 * with ZXing. setPasswords prepares the preferences, the master password, the permission row and
 * the settings package before each test. enter and find drive the dialog's views.
 */
package com.garsavel.launcher.particle;

import static com.garsavel.launcher.Home.aSecondLater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavel.launcher.DeviceActivity;
import com.garsavel.launcher.R;
import com.garsavel.launcher.util.UserData;
import com.garsavel.launcher.view.CommonDialog;
import com.garsavel.launcher.view.QRCodeDialog;
import com.garsavel.quanxiancontentprovider.QuanXianContentProvider;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest extends TileTestBase {
    /** A parent password, asked for by the settings (row 1 of the permission settings), and the master password. */
    @Before
    public void setPasswords() {
        // The parent password is stored under UserData.KEY_PARENT_PASSWORD in the "preference"
        // file; the tests enter this value to pass.
        activity.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                .putString(UserData.KEY_PARENT_PASSWORD, "2468").commit();
        UserData.setMasterPassword("M-73105");
        // The permission row is stored through the QuanXian content provider, with "checked" given
        // as the string "1".
        ContentValues row = new ContentValues();
        row.put("setname", "安卓平台");
        row.put("checked", "1");
        activity.getContentResolver().insert(QuanXianContentProvider.QUANXIAN_URI, row);
        // The settings package is installed so the tile has an app to start once the password is
        // accepted.
        install("com.android.settings");
    }

    @Test
    public void wrongPasswordIsRefused_theParentPasswordStartsTheApp() throws Exception {
        tap(14, "系统设置"); // asks for the password
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        enter(dialog, "1357");
        // A wrong entry shows the input_code_wrong toast, keeps the same dialog open and starts
        // nothing, so the next entry goes into that same dialog.
        assertEquals(activity.getString(R.string.input_code_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(nextStarted());

        enter(dialog, "2468");
        assertEquals("com.android.settings.Settings", nextStarted().getComponent().getClassName());
        // The right password both starts Settings and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void zhuceOpensTheDeviceScreen_mimaShowsTheMasterPasswordAsQrCode() throws Exception {
        tap(14, "系统设置");
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        // "zhuce" is typed into the same password field instead of a password.
        enter(dialog, "zhuce");
        assertEquals(DeviceActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        aSecondLater();
        tap(14, "系统设置");
        enter((CommonDialog) ShadowDialog.getLatestDialog(), "mima");
        // The QR code comes as a new dialog, which is now the latest one.
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof QRCodeDialog && qr.isShowing());
        // The first ImageView in the dialog's tree holds the code; its drawable must be a
        // BitmapDrawable for the cast.
        Bitmap code = ((BitmapDrawable) find(qr.getWindow().getDecorView(), ImageView.class).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Pixels are copied row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects for a width by height image.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // decode throws if no QR code is found, so a blank or unreadable image fails the test
        // rather than returning null.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals("M-73105", read);
        // "mima" only shows the code and starts no activity.
        assertNull(nextStarted());
    }

    /** Types the text and presses 确定. */
    private void enter(CommonDialog dialog, String text) {
        // The field is set directly and the button found by its confirm label, so the dialog's own
        // click handling checks the text.
        View root = dialog.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.edit_user)).setText(text);
        find(root, Button.class, activity.getString(R.string.confirm)).performClick();
    }

    /**
     * Depth-first search in pre-order that returns the first view of the given type, or null if
     * none matches. When a text is given, the view is cast to TextView, so that form only suits
     * TextView subclasses such as Button.
     */
    private static <T extends View> T find(View view, Class<T> type, String... text) {
        // With no text given, only the type is checked; the QR lookup uses this to get an
        // ImageView.
        if (type.isInstance(view) && (text.length == 0 || text[0].contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
