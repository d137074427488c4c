package com.garsavel.launcher.db;

import android.content.Context;

/**
 * Reads a string from a named settings file.
 */
public class PreferenceHelper {

    public static String readString(Context context, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
