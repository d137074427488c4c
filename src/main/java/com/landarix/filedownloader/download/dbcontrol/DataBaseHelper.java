/*
 * Stores download tasks in one SQLite table keyed by task id, so tasks survive a restart. getAll
 * reads every row back, save inserts or replaces a row, and delete removes one by id.
 */
package com.landarix.filedownloader.download.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landarix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.util.ArrayList;
import java.util.List;

/** The tasks of all managers, one row a task, so they outlive a restart. */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "downloadinfo";

    public DataBaseHelper(Context context) {
        // The database file is filedownloader.db at version 1. onCreate runs only when the file
        // does not exist yet.
        super(context, "filedownloader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // taskID is the primary key, so each id has at most one row.
        db.execSQL("create table " + TABLE + "(taskID TEXT primary key, url TEXT, fileName TEXT,"
                + " filePath TEXT, downloadSize INTEGER, fileSize INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<SQLDownLoadInfo> getAll() {
        List<SQLDownLoadInfo> list = new ArrayList<>();
        // No ordering is requested, so rows come back in whatever order SQLite returns them.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(new SQLDownLoadInfo(c.getString(c.getColumnIndex("taskID")), c.getString(c.getColumnIndex("url")),
                        c.getString(c.getColumnIndex("fileName")), c.getString(c.getColumnIndex("filePath")),
                        c.getLong(c.getColumnIndex("downloadSize")), c.getLong(c.getColumnIndex("fileSize"))));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            c.close();
        }
        return list;
    }

    public void save(SQLDownLoadInfo info) {
        ContentValues values = new ContentValues();
        values.put("taskID", info.getTaskID());
        values.put("url", info.getUrl());
        values.put("fileName", info.getFileName());
        values.put("filePath", info.getFilePath());
        values.put("downloadSize", info.getDownloadSize());
        values.put("fileSize", info.getFileSize());
        // CONFLICT_REPLACE makes one call serve as both insert and update: a row with the same
        // taskID is replaced whole.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String taskID) {
        getWritableDatabase().delete(TABLE, "taskID=?", new String[]{taskID});
    }
}
