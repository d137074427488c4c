/*
 * Drives GRZXActivity, the profile screen. Its fields start disabled and read "游客" until the edit
 * button enables them. Each field opens an AlertDialog picker made of ListView wheels. Saving
 * disables the fields again and stores values that a freshly built activity reads back. The pick
 * helper waits for each picker, clicks wheel items by index and confirms.
 */
package com.garsavel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavel.launcher.util.Factory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GRZXActivityTest {

    @Test
    public void profileStartsAsGuestAndKeepsWhatIsTypedAndPicked() throws Exception {
        GRZXActivity profile = Robolectric.buildActivity(GRZXActivity.class).setup().get();
        EditText name = profile.findViewById(R.id.userEdit);
        assertEquals("游客", name.getText().toString());
        assertFalse(name.isEnabled());

        profile.findViewById(R.id.edit).performClick();
        assertTrue(name.isEnabled() && profile.findViewById(R.id.gradeEdit).isEnabled());
        name.setText("小明");
        pick(profile, R.id.gradeEdit, 2);             // 三年级
        pick(profile, R.id.locEdit, 0, 1, 2);         // opens on 广东/深圳/宝安
        // The year wheel starts at 1949, so index 2015 - 1949 = 66 is 2015; month index 5 is June
        // and day index 0 is the 1st, giving "2015-06-01" below.
        pick(profile, R.id.birEdit, 2015 - 1949, 5, 0);
        profile.findViewById(R.id.saveBtn).performClick();
        // Saving disables the fields again and brings the edit button back.
        assertFalse(name.isEnabled());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.edit).getVisibility());

        // A new activity instance must read the saved values back; the address parts are joined
        // with no separator.
        GRZXActivity reopened = Robolectric.buildActivity(GRZXActivity.class).setup().get();
        assertEquals("小明", text(reopened, R.id.userEdit));
        assertEquals("三年级", text(reopened, R.id.gradeEdit));
        assertEquals("广东深圳宝安", text(reopened, R.id.locEdit));
        assertEquals("2015-06-01", text(reopened, R.id.birEdit));
    }

    @Test
    public void pickersWriteTheirStartingItemOrTheAddressWithoutCounty() throws Exception {
        GRZXActivity profile = Robolectric.buildActivity(GRZXActivity.class).setup().get();
        profile.findViewById(R.id.edit).performClick();
        pick(profile, R.id.xingzuoEdit);
        pick(profile, R.id.sexEdit);                  // index 7 of two items: stays on the first
        pick(profile, R.id.gradeEdit);
        pick(profile, R.id.birEdit);
        assertEquals("处女座", text(profile, R.id.xingzuoEdit));
        assertEquals("男", text(profile, R.id.sexEdit));
        assertEquals("八年级", text(profile, R.id.gradeEdit));
        // The birthday picker opens on today's date, formatted as yyyy-MM-dd with Locale.US
        // digits.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(profile, R.id.birEdit));

        // Only two wheels are clicked here, and the text written holds just the province and city.
        pick(profile, R.id.locEdit, 0, 2);            // 东莞 has no county
        assertEquals("广东东莞", text(profile, R.id.locEdit));
    }

    @Test
    public void croppedHeadPictureIsSavedAndShownAgain() throws Exception {
        GRZXActivity profile = Robolectric.buildActivity(GRZXActivity.class).setup().get();
        // cropPhoto must start the CROP action for a result; the test answers it with a 250×250
        // bitmap in the "data" extra and RESULT_OK, as a cropper would.
        profile.cropPhoto(Uri.parse("content://media/external/images/media/1"));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888));
        shadowOf(profile).receiveResult(crop.intent, GRZXActivity.RESULT_OK, result);

        // The bitmap is written as head.jpg in the disk cache directory and its path is broadcast
        // with the class's action in "data". A new activity then sets it as the tuxiang
        // background.
        File head = new File(profile.getDiskCacheDir(profile), "head.jpg");
        assertTrue(head.length() > 0);
        List<Intent> sent = shadowOf(profile.getApplication()).getBroadcastIntents();
        Intent told = sent.get(sent.size() - 1);
        assertEquals(GRZXActivity.action, told.getAction());
        assertEquals(head.getPath(), told.getStringExtra("data"));
        GRZXActivity reopened = Robolectric.buildActivity(GRZXActivity.class).setup().get();
        assertTrue(reopened.findViewById(R.id.tuxiang).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void homeTabOpensTheHomeScreenAndMarksItsTab() {
        // lastResume is a static field, so it is reset first; with 0, the profile tab marker
        // xq_cur shows.
        Factory.lastResume = 0;
        GRZXActivity profile = Robolectric.buildActivity(GRZXActivity.class).setup().get();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.xq_cur).getVisibility());

        profile.findViewById(R.id.xx_btn).performClick();
        assertEquals(ThemeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // After the home tab is tapped, a new profile screen shows xx_cur and hides xq_cur, so the
        // tab choice outlives the activity.
        GRZXActivity back = Robolectric.buildActivity(GRZXActivity.class).setup().get();
        assertEquals(View.VISIBLE, back.findViewById(R.id.xx_cur).getVisibility());
        assertEquals(View.INVISIBLE, back.findViewById(R.id.xq_cur).getVisibility());
    }

    /** Taps the field, waits for its picker, picks the given item on each wheel (none: as it opens) and confirms. */
    static void pick(GRZXActivity profile, int field, int... items) throws InterruptedException {
        // The dialog showing before the click is kept, so the loop can tell when a new picker has
        // replaced it as the latest.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        profile.findViewById(field).performClick();
        AlertDialog picker = before;
        // Runs up to 200 rounds of a 10 ms sleep and a looper idle; if no new picker appears,
        // picker stays as it was before and the wheel lookup below fails.
        for (int i = 0; i < 200 && picker == before; i++) {   // the address picker opens after its data loads
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        List<ListView> wheels = new ArrayList<>();
        // Wheels are gathered depth-first in view order, so items[i] goes to the i-th wheel found.
        findWheels(picker.getWindow().getDecorView(), wheels);
        for (int i = 0; i < items.length; i++) {
            wheels.get(i).performItemClick(null, items[i], items[i]);
        }
        // Confirms, then idles the looper so the picked text reaches the field before the caller
        // reads it.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void findWheels(View view, List<ListView> wheels) {
        if (view instanceof ListView) {
            wheels.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    private static String text(GRZXActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}
