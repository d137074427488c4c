package com.garsavel.utils;

import com.garsavel.launcher.util.SharedPreferencesUtil;
import com.garsavel.launcher.MyApp;

/**
 * Remembers the package last picked in the app picker.
 */
public class SPUtils {
    public static final String KEY_PACK = "pack";

    public static void setPack(String pkgName) {
        SharedPreferencesUtil.putSpString(MyApp.getInstance(), KEY_PACK, pkgName);
    }
}
