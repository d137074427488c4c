/*
 * Reads and writes app-control settings kept in tables of a content provider. These are the
 * Android and app market entrance flags, a per-package disable list with status and remaining
 * time, the pushed app list and a version tag. Every save builds ContentValues and goes through
 * saveFixInfo, which updates the matching rows when hasExist finds any and inserts otherwise.
 * Single-value reads go through getQueryUri, which turns a missing, empty or failed read into "0",
 * so callers such as getAndroidOpen treat it as closed. Disable entries come back as GKAppBean
 * lists from getQueryUriObj.
 */
package com.garsavel.gk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.garsavel.launcher.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ControlSyncInfo {

    /**
     * These names are read when the Uri constants below are built at class initialization, so
     * reassigning them later does not change those Uris.
     */
    public static String TABLE_APP_LIST = "app_list_table";
    public static String TABLE_ANDROID_OPEN = "android_open_table";
    public static String TABLE_MARKET_OPEN = "market_open_table";
    public static String TABLE_APP_DISABLE = "app_disable";
    public static String TABLE_GK_VERSION = "gk_version";

    public static final String ANDROID_ENTRANCE = "android_entrance";  // 是否开启android入口
    public static final String APP_MARKET_ENTRANCE = "app_market_entrance";  // 是否开启应用市场
    public static final String APP_DISABLE = "app_name";  // app包名
    public static final String APP_REMAIN_USE_TIME = "app_remain_time";  // app剩余可用时间
    public static final String APP_DISABLE_STATUS = "app_status";  // app是否停用
    public static final String ANDROID_APP_LIST = "app_list";  // 终端管控下发的应用
    public static final String CURRENT_GK_VERSION = "gk_version";  // 当前管控版本号

    /**
     * All five tables share one provider authority and differ only in the last path segment.
     */
    public static final Uri CONTROL_APP_LIST = Uri.parse("content://com.garsavel.utils.provider/" + TABLE_APP_LIST);
    public static final Uri CONTROL_ANDROID = Uri.parse("content://com.garsavel.utils.provider/" + TABLE_ANDROID_OPEN);
    public static final Uri CONTROL_MARKET = Uri.parse("content://com.garsavel.utils.provider/" + TABLE_MARKET_OPEN);
    public static final Uri CONTROL_APP_DISABLE = Uri.parse("content://com.garsavel.utils.provider/" + TABLE_APP_DISABLE);
    public static final Uri CONTROL_GK_VERSION = Uri.parse("content://com.garsavel.utils.provider/" + TABLE_GK_VERSION);

    /**
     * 保存终端Android入口启用和停用
     */
    public static void saveAndroidEntrance(Context context, int open) {
        ContentValues cv = new ContentValues();
        cv.put(ANDROID_ENTRANCE, open);
        // With no where clause, hasExist sees any row in the table and the update then applies to
        // all rows, so this table is kept as a single settings row.
        saveFixInfo(context, cv, CONTROL_ANDROID, null, null);
    }

    /**
     * 保存终端应用市场入口启用和停用
     */
    public static void saveAppMarketEntrance(Context context, int open) {
        ContentValues cv = new ContentValues();
        cv.put(APP_MARKET_ENTRANCE, open);
        saveFixInfo(context, cv, CONTROL_MARKET, null, null);
    }

    /**
     * 保存应用停用信息
     */
    public static void saveAppDisable(Context context, GKAppBean gkAppBean) {
        ContentValues cv = new ContentValues();
        cv.put(APP_DISABLE, gkAppBean.getPkgName());
        cv.put(APP_DISABLE_STATUS, gkAppBean.getStatus());
        cv.put(APP_REMAIN_USE_TIME, gkAppBean.getTime());
        Logger.getLogger().e("gkAppBean:" + gkAppBean.toString());
        // Rows are keyed by package name: the first save for a package inserts, and a later save
        // for the same package updates that row, so the package keeps one row.
        String where = APP_DISABLE + "=?";
        saveFixInfo(context, cv, CONTROL_APP_DISABLE, where, new String[]{gkAppBean.getPkgName()});
    }

    /**
     * 保存终端APP列表
     */
    public static void saveGKAppList(Context context, String list) {
        ContentValues cv = new ContentValues();
        cv.put(ANDROID_APP_LIST, list);
        saveFixInfo(context, cv, CONTROL_APP_LIST, null, null);
    }

    /**
     * 保存管控版本号
     */
    public static void saveGKVersion(Context context) {
        ContentValues cv = new ContentValues();
        // This always writes the fixed tag "version6"; getGKVersion returns "0" until it has been
        // saved.
        cv.put(CURRENT_GK_VERSION, "version6");
        saveFixInfo(context, cv, CONTROL_GK_VERSION, null, null);
    }

    /**
     * 已有符合条件的记录则更新，否则插入
     */
    private static void saveFixInfo(Context context, ContentValues cv, Uri uri, String where, String[] whereArgs) {
        // If hasExist hits an exception it reports false, so the values are inserted rather than
        // updated.
        if (hasExist(context, uri, where, whereArgs)) {
            int update = context.getContentResolver().update(uri, cv, where, whereArgs);
            Logger.getLogger().e("saveFixInfo update:" + update);
        } else {
            context.getContentResolver().insert(uri, cv);
        }
    }

    public static boolean getAndroidOpen(Context context) {
        String isOpen = getQueryUri(context, CONTROL_ANDROID, ANDROID_ENTRANCE, null);
        // A stored 1 means open; no row gives "0" and so false, while a non-numeric stored value
        // makes parseInt throw.
        return Integer.parseInt(isOpen) == 1;
    }

    public static boolean getMarketOpen(Context context) {
        String isOpen = getQueryUri(context, CONTROL_MARKET, APP_MARKET_ENTRANCE, null);
        return Integer.parseInt(isOpen) == 1;
    }

    public static List<GKAppBean> getAppDisableList(Context context) {
        // The column argument is only logged; getQueryUriObj reads the package, status and
        // remaining-time columns of every row.
        return getQueryUriObj(context, CONTROL_APP_DISABLE, APP_DISABLE, null, null);
    }

    public static String getGKVersion(Context context) {
        return getQueryUri(context, CONTROL_GK_VERSION, CURRENT_GK_VERSION, null);
    }


    public static GKAppBean getAppDisable(Context context, String pkgName) {
        GKAppBean bean = null;
        String where = APP_DISABLE + "= ?";
        // Returns the first matching row, or null when the package has no entry.
        List<GKAppBean> appDisableList = getQueryUriObj(context, CONTROL_APP_DISABLE, APP_DISABLE, where, new String[]{pkgName});
        if (appDisableList.size() > 0) {
            bean = appDisableList.get(0);
            Logger.getLogger().e("-----getAppDisable:" + bean.toString());
        }
        Logger.getLogger().e("-----getAppDisable: null");
        return bean;
    }

    public static String getGKAppList(Context context) {
        return getQueryUri(context, CONTROL_APP_LIST, ANDROID_APP_LIST, null);
    }

    private static List<GKAppBean> getQueryUriObj(Context context, Uri uri, String column, String where, String[] whereArgs) {
        List<GKAppBean> appList = new ArrayList<>();
        Logger.getLogger().e("getQueryUri uriString:" + uri + ",column:" + column + ",selection:" + where);
        try {
            // A failure in the query or a column lookup is printed, and the method returns
            // whatever rows were read before it.
            Cursor cursor = context.getContentResolver().query(uri, null, where, whereArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    GKAppBean bean = new GKAppBean();
                    bean.setPkgName(cursor.getString(cursor.getColumnIndex(APP_DISABLE)));
                    bean.setStatus(cursor.getInt(cursor.getColumnIndex(APP_DISABLE_STATUS)));
                    bean.setTime(cursor.getInt(cursor.getColumnIndex(APP_REMAIN_USE_TIME)));
                    Logger.getLogger().e("getQueryUri--:" + bean.toString());
                    appList.add(bean);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appList;
    }

    private static String getQueryUri(Context context, Uri uri, String column, String where) {
        Logger.getLogger().e("getQueryUri uriString:" + uri + ",column:" + column);
        String value = "";
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, where, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                // When several rows match, the value from the last row wins.
                while (cursor.moveToNext()) {
                    value = cursor.getString(cursor.getColumnIndex(column));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or null value becomes "0" so the integer parsers above always get a number.
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }
        Logger.getLogger().e("getQueryUri:" + value);
        return value;
    }

    /**
     * 判断指定表中是否存在符合条件的记录
     *
     * @param uri   表的uri
     * @param where 查询条件
     * @return 存在返回true
     */
    public static boolean hasExist(Context context, Uri uri, String where) {
        // Convenience form for a where clause that has no bound arguments.
        return hasExist(context, uri, where, null);
    }

    private static boolean hasExist(Context context, Uri uri, String where, String[] whereArgs) {
        boolean hasExist = false;
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, where, whereArgs, null, null);
            // Any row at all counts as existing; a null cursor or an exception counts as absent.
            hasExist = (cursor != null && cursor.getCount() >= 1);
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
        }
        return hasExist;
    }

}
