package com.garsavel.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads a system property through android.os.SystemProperties; "" when it is missing or can't be read.
 */
public class SystemPropertiesProxy {

    public static String get(Context context, String key) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(c, key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
