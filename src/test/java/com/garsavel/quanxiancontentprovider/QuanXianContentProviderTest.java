/*
 * Checks the settings provider end to end through the application's ContentResolver, writing as
 * another app would and reading back as the launcher does. PasswordSetHelper.isChecked follows the
 * checked column of the inserted row, true for "1" and false after the update to "0". Update and
 * delete by setname each touch one row, an empty table is left behind, and an item URI is refused
 * with IllegalArgumentException.
 */
package com.garsavel.quanxiancontentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.garsavel.launcher.db.PasswordSetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuanXianContentProviderTest {

    @Test
    public void settingsWrittenByAnotherAppAreReadByTheLauncher() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("setname", "安卓平台");
        values.put("checked", "1");
        resolver.insert(QuanXianContentProvider.QUANXIAN_URI, values);
        assertTrue(PasswordSetHelper.isChecked(resolver, 1));

        values.put("checked", "0");
        // values still carries the setname beside the new checked value, so the update rewrites
        // the same row.
        assertEquals(1, resolver.update(QuanXianContentProvider.QUANXIAN_URI, values, "setname=?", new String[]{"安卓平台"}));
        assertFalse(PasswordSetHelper.isChecked(resolver, 1));

        assertEquals(1, resolver.delete(QuanXianContentProvider.QUANXIAN_URI, "setname=?", new String[]{"安卓平台"}));
        // try-with-resources closes the cursor; a count of 0 shows the delete removed the only
        // row.
        try (Cursor c = resolver.query(QuanXianContentProvider.QUANXIAN_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        try {
            // An id appended to the table's URI is not matched, so query throws instead of
            // returning a cursor.
            resolver.query(Uri.withAppendedPath(QuanXianContentProvider.QUANXIAN_URI, "1"), null, null, null, null);
            throw new AssertionError("item URI accepted");
        } catch (IllegalArgumentException expected) {
            // only the table's URI is served
        }
    }
}
