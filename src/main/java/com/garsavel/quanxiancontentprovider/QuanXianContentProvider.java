/*
 * Exposes one SQLite table, "quanxian_info_table", through a content Uri. The static UriMatcher
 * knows only the AUTHORITY/PATH pair and maps it to CODE. getType and each data method check the
 * incoming Uri against it, and any other Uri throws IllegalArgumentException. onCreate must run
 * before any data call, because it creates the helper that query, insert, delete and update all
 * use to open the database. Each data call reassigns the shared database field.
 */
package com.garsavel.quanxiancontentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.garsavel.database.QuanXianDatabaseHelper;

public class QuanXianContentProvider extends ContentProvider {

    // 权限
    public static final String AUTHORITY = "com.garsavel.quanxiancontentprovider1";

    // 数据库表 访问路径
    public static final String PATH = "quanxianset";

    // uri 路径
    public static final Uri QUANXIAN_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);

    // 自定义code，以便在下面的uriMatcher里注册
    public static final int CODE = 1;

    // 资源的类型(MIME-type)，由getType()返回
    public static final String QUANXIAN_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.quanxianset.quanxianset";

    //在ContnetProvider中注册URI
    private static UriMatcher urimatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        urimatcher.addURI(AUTHORITY, PATH, CODE);

    }

    private QuanXianDatabaseHelper helper;
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        // Only the helper is built here. The database itself is obtained later, inside each data
        // method, through this helper.
        helper = new QuanXianDatabaseHelper(getContext());

        return false;
    }

    /**
     * getType():返回目前URI所代表的MIME-type。
     * 以vnd.android.cursor.dir/开头，表示返回的是记录的集合。
     */
    @Override
    public String getType(Uri uri) {


        int code = urimatcher.match(uri);

        switch (code) {
            case CODE:
                return QUANXIAN_CONTENT_TYPE;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        database = helper.getReadableDatabase();

        switch (urimatcher.match(uri)) {
            case CODE:
                // groupBy and having are fixed to null, so rows come back ungrouped. Callers
                // control only the columns, the filter and the ordering.
                return database.query("quanxian_info_table", projection, selection, selectionArgs, null, null, sortOrder);


            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        database = helper.getReadableDatabase();
        switch (urimatcher.match(uri)) {
            case CODE:
                database.insert("quanxian_info_table", null, values);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }


        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        database = helper.getReadableDatabase();

        switch (urimatcher.match(uri)) {
            case CODE:
                // A null selection removes every row of the table. The returned int is the number
                // of rows deleted.
                return database.delete("quanxian_info_table", selection, selectionArgs);


            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }


    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        database = helper.getReadableDatabase();

        switch (urimatcher.match(uri)) {
            case CODE:
                // The result is the count of rows changed. A null selection applies the values to
                // every row.
                return database.update("quanxian_info_table", values, selection, selectionArgs);


            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

    }
}
