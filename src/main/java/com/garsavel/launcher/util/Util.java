package com.garsavel.launcher.util;

import com.garsavel.launcher.BuildConfig;
import com.garsavel.launcher.Common;

import java.text.DecimalFormat;

/**
 * Server addresses and small helpers.
 */
public class Util {
    /** The platform API (OTA, device config, login, registration check). */
    public static String API_HOST = BuildConfig.API_HOST;
    /** The registration server. */
    public static String HOST = Common.HOST;
    /** The parental-control app-use list. */
    public static String GK_APPLIST = API_HOST + "/api/jxwgk/appuse/list";
    /** Download count of a promoted app: + "id=". */
    public static String DOWNLOAD_NUM = "http://api2.content-service.example/api/app/download/num?";
    /** Tracking of a promoted app: + "appid=...". */
    public static String APP_MARK_ADD = "http://api2.content-service.example/api/app/mark/add?";

    /** A byte count as text: "512B", "1.50KB", "2.00MB", "1.20GB". */
    public static String getPrintSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
