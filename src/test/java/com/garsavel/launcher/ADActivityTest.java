/*
 * Exercises ADActivity's image-then-countdown flow. The image URL comes in the "imgUrl" extra and
 * Picasso loads it on its own threads. Once the image shows, the tips text counts down from five,
 * once per looper second, before the activity finishes. A failed load, or a tap on the tips,
 * closes it at once.
 */
package com.garsavel.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {

    @Test
    public void adImageShowsCountdownFromFiveThenCloses() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ADActivity ad = start("file://" + image.getPath());
        TextView tips = ad.findViewById(R.id.tips);
        // Runs up to 300 rounds of waitForPicasso, about 3 s each of wall-clock and looper time,
        // until the countdown text first appears.
        for (int i = 0; i < 300 && tips.getText().length() == 0; i++) {
            waitForPicasso();
        }
        assertEquals("5 秒后关闭", tips.getText().toString());
        for (int left = 4; left >= 0; left--) {                           // once a second
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(left + " 秒后关闭", tips.getText().toString());
        }
        // After five one-second steps the text reads "0 秒后关闭" but the activity is still open; only
        // the sixth second finishes it.
        assertFalse(ad.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adClosesAtOnceWhenItsImageFailsOrTheCountdownIsTapped() throws Exception {
        ADActivity broken = start("file:///no/such/ad.png");
        for (int i = 0; i < 300 && !broken.isFinishing(); i++) {
            waitForPicasso();
        }
        assertTrue(broken.isFinishing());
        // The tips text stays empty, so a failed load never starts the countdown.
        assertEquals("", ((TextView) broken.findViewById(R.id.tips)).getText().toString());

        ADActivity tapped = start("file:///no/such/other.png");
        // The looper is not idled between the click and the check, so the activity must finish
        // inside the click handler itself.
        tapped.findViewById(R.id.tips).performClick();
        assertTrue(tapped.isFinishing());
    }

    /** Picasso loads on its own threads and hands results over in batches, 200 ms of the looper clock apart. */
    private static void waitForPicasso() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static ADActivity start(String imgUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADActivity.class).putExtra("imgUrl", imgUrl);
        return Robolectric.buildActivity(ADActivity.class, intent).setup().get();
    }
}
