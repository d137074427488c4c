/*
 * Writes debug and error messages through android.util.Log under one fixed tag, using a single
 * shared instance.
 */
package com.garsavel.launcher.util;

import android.util.Log;

/**
 * The app's log: one shared instance, tag "Launcher".
 */
public class Logger {
    private static final String TAG = "Launcher";
    private static final Logger sLogger = new Logger();

    public static Logger getLogger() {
        return sLogger;
    }

    public void d(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(TAG, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
