package com.garsavel.launcher.db;

import android.content.ContentResolver;
import android.database.Cursor;

import com.garsavel.quanxiancontentprovider.QuanXianContentProvider;

/**
 * Reads the permission settings of QuanXianContentProvider: setting {@code index} (row _id; 1 = 安卓平台,
 * the password for settings, the Android entrance and adding apps) is on when its "checked" is 1
 * (QuanXianDatabaseHelper.updateRow stores the int as text).
 */
public class PasswordSetHelper {

    public static boolean isChecked(ContentResolver resolver, int index) {
        Cursor cursor = resolver.query(QuanXianContentProvider.QUANXIAN_URI, new String[]{"checked"},
                "_id=?", new String[]{String.valueOf(index)}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && "1".equals(cursor.getString(0));
        } finally {
            cursor.close();
        }
    }
}
