/*
 * Reads and writes strings and booleans in the private preferences file named config, opening it
 * from the given context on each call.
 */
package com.garsavel.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings file "config".
 */
public class SharedPreferencesUtil {
    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putSpString(Context context, String key, String value) {
        // apply writes to disk in the background, and the new value can be read from the same
        // preferences at once.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
