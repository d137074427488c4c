package com.garsavel.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsavel.launcher.MyApp;

/**
 * The parent password (set by the parental-control side; empty = none) and the master password
 * (from the device config, BaseThemeActivity.getMasterPassword), kept in the "preference" file.
 */
public class UserData {
    public static final String KEY_PARENT_PASSWORD = "parentPassword";
    public static final String KEY_MASTER_PASSWORD = "masterPassword";

    private static SharedPreferences sp() {
        return MyApp.getInstance().getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    public static String getParentPassword() {
        return sp().getString(KEY_PARENT_PASSWORD, "");
    }

    public static String getMasterPassword() {
        return sp().getString(KEY_MASTER_PASSWORD, "");
    }

    public static void setMasterPassword(String password) {
        sp().edit().putString(KEY_MASTER_PASSWORD, password).apply();
    }
}
