/*
 * Blocks or frees status-bar expansion by calling the statusbar service's disable method through
 * reflection. Passing 0 clears the disable flags.
 */
package com.garsavel.utils;

import android.content.Context;

/**
 * Blocks and frees the status bar through StatusBarManager.disable (a system app holding STATUS_BAR).
 */
public class CommonUtil {
    private static final int DISABLE_EXPAND = 0x00010000; // StatusBarManager.DISABLE_EXPAND
    private static final int DISABLE_NONE = 0;

    public static void disableStatusBars(Context context) {
        setStatusBar(context, DISABLE_EXPAND);
    }

    public static void enableStatusBars(Context context) {
        setStatusBar(context, DISABLE_NONE);
    }

    private static void setStatusBar(Context context, int what) {
        try {
            Object manager = context.getSystemService("statusbar");
            manager.getClass().getMethod("disable", int.class).invoke(manager, what);
        } catch (Exception e) {
            // Any failure, such as a missing method or permission, is only printed, so the status
            // bar is left as it was.
            e.printStackTrace();
        }
    }
}
