/*
 * Keeps a small SQLite table of named settings, each row holding a setname and a checked value, in
 * QuanXianInfo.db. The table is created the first time the database is opened. insertRow adds a
 * row, updateRow changes checked for rows matching a name, and queryInfo reads those rows back as
 * maps. Each call gets the database from the helper itself, so callers never hold a connection.
 */
package com.garsavel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//权限相关设置数据库，用作相应权限设置
public class QuanXianDatabaseHelper extends SQLiteOpenHelper {
	private final static String DataBaseName = "QuanXianInfo.db";
	private final static  int  version =1;
	public QuanXianDatabaseHelper( Context  context) {
		super(context, DataBaseName, null, version);
	}

	private static final String CREATE_TABLE_SQL = 
			"create table if not exists quanxian_info_table(" +
			"_id INTEGER primary key autoincrement," +
			"setname TEXT," +	
			"checked TEXT" + ")";

	@Override
	public void onCreate(SQLiteDatabase db) {
		 Log.i("Tag", "===test:===" + CREATE_TABLE_SQL);
		db.execSQL(CREATE_TABLE_SQL);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
	
	}
	/**
	 * The caller supplies the column values. Nothing stops two rows sharing a setname, and
	 * queryInfo then returns both.
	 */
	public void insertRow(ContentValues values)
	{
		SQLiteDatabase db=getWritableDatabase();
		db.insert("quanxian_info_table", null, values);
	}
	
	/**
	 * Updates every row with that name and inserts none when nothing matches. The int goes into a
	 * TEXT column, so queryInfo hands it back as a string such as "1".
	 */
	public void updateRow(String setname, int checked)
	{
		ContentValues values=new ContentValues();
		values.put("checked",checked);
		SQLiteDatabase db=getWritableDatabase();
		db.update("quanxian_info_table", values, "setname=?",new  String[]{setname});
	}
	
	public List<Map<String, Object>> queryInfo(String setname)
	{
		List<Map<String, Object>> mList=new ArrayList<Map<String,Object>>();
		SQLiteDatabase db=getReadableDatabase();
		Cursor  cursor=db.query("quanxian_info_table", new String[]{"setname","checked"},"setname=?", new String[]{setname}, null,null, null);
		// An unknown name gives an empty list, never null.
		while (cursor.moveToNext()) {
			  Map<String, Object> map=new HashMap<String, Object>();
			  map.put("setname", cursor.getString(cursor.getColumnIndex("setname")));
			  map.put("checked", cursor.getString(cursor.getColumnIndex("checked")));
			  mList.add(map);
		}
		cursor.close();
		return mList;
	}
}
