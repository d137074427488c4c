/*
 * Creates and upgrades the SQLite table that holds study records. Each row is one module visit
 * with its name, enter and exit time strings, duration, type and an upload flag. The framework
 * calls onCreate on a new database and onUpgrade when the stored version is lower than VERSION.
 */
package com.garsavel.studyrecordprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    public static final String DBNAME = "study_db";
    /**
     * Raising this number makes the framework run onUpgrade on existing databases; version 2 is
     * the one that has the is_upload column.
     */
    public static final int VERSION = 2;
    public static final String TABLENAME = "studyrecord_tb";
	public static final int PRIMARY = 1;
	public static final int MIDDLE = 2;
	public static final String AID = "_id";
	public static final String MODUL_NAME = "modul_name";
	public static final String MODUL_ENTER_TIME = "modul_enter_time";
	public static final String MODUL_EXIT_TIME = "modul_exit_time";
	public static final String MODUL_ACTIVITY_DURATION = "modul_activity_duration";
	public static final String MODUL_TYPE = "modul_type";
	/* studyrecord upload flag: 1 == upload success */
	public static final String IS_UPLOAD = "is_upload";
	/**
	 * is_upload has no NOT NULL, so rows inserted without it, and rows that existed before the
	 * upgrade, hold NULL there.
	 */
	public static final String CREATE_TABLE_SQL =
	        "CREATE TABLE " + TABLENAME + "(" + AID
	        + " integer primary key autoincrement not null," + MODUL_NAME +
	        " text not null," + MODUL_ENTER_TIME + " text not null," + MODUL_EXIT_TIME + " text not null," +
	        MODUL_ACTIVITY_DURATION + " text not null," + MODUL_TYPE + " integer not null," + IS_UPLOAD + " integer)";

    public DbOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // With VERSION at 2, only a version-1 database reaches here, and it gets the column that
	    // onCreate already includes for new installs.
	    if(oldVersion == 1) {
		    String sql = "alter table " + TABLENAME + " add column " + IS_UPLOAD + " integer";
		    db.execSQL(sql);
	    }
    }

}
