/*
 * Exposes the study record table through a content provider with a collection URI and a single-row
 * URI that ends in a numeric id. Each operation matches the URI with the static UriMatcher and
 * throws IllegalArgumentException for any other URI. For the id form, "_id=?" is ANDed onto the
 * caller's selection, and the last path segment is appended as its argument, so the caller's own
 * arguments keep their positions. The database is opened on demand through the DbOpenHelper built
 * in onCreate.
 */
package com.garsavel.studyrecordprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class StudyRecorderProvider extends ContentProvider {
	
	public static final String AUTHORITY = "com.garsavel.studyrecord.provider";
	public static final String PATH = "studyrecorder";
	/**
	 * getType returns this item type for the id URI and the dir type below for the collection URI.
	 */
	public static final String STUDY_RECORDR_CONTENT_ITEM = "vnd.android.cursor.item/vnd.studyrecorder.studyrecorder";
	public static final String STUDY_RECORDR_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.studyrecorder.studyrecorder";
	/**
	 * Row URIs returned from insert are built by appending the new id to this URI.
	 */
	public static final Uri STUDY_RECORDR_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);
	
	//使用UriMatcher进行匹配，匹配成功就返回一个code，失败就返回-1  
    private static UriMatcher urimatcher = new UriMatcher(UriMatcher.NO_MATCH);  
	public static final int STUDY_RECORDR = 1;
	public static final int STUDY_RECORDR_ID = 2;
	
	static {
		urimatcher.addURI(AUTHORITY, PATH, STUDY_RECORDR);	
		// "#" matches only a numeric segment, so .../studyrecorder/5 gives STUDY_RECORDR_ID, while
		// a non-numeric tail gives NO_MATCH and the operations throw.
		urimatcher.addURI(AUTHORITY, PATH + "/#", STUDY_RECORDR_ID); 
	}
	
	private DbOpenHelper dbOpenHelper;
	
	@Override
	public boolean onCreate() {
		// Creating the helper does not open the file; the database is created or upgraded on the
		// first getReadableDatabase or getWritableDatabase call.
		dbOpenHelper = new DbOpenHelper(getContext());
		return false;
	}

	@Override
	public String getType(Uri uri) {
		switch (urimatcher.match(uri)) {
		case STUDY_RECORDR:
			return STUDY_RECORDR_CONTENT_TYPE;
		case STUDY_RECORDR_ID:
			return STUDY_RECORDR_CONTENT_ITEM;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		int count = 0;
		switch (urimatcher.match(uri)) {
		case STUDY_RECORDR:
			count = db.delete(DbOpenHelper.TABLENAME, selection, selectionArgs);
			break;
		case STUDY_RECORDR_ID:
			// Example: with selection "modul_type=?", args {"1"} and URI .../7, the where clause
			// becomes "(modul_type=?) AND (_id=?)" and the args become {"1","7"}.
			count = db.delete(DbOpenHelper.TABLENAME, DatabaseUtils.concatenateWhere(selection, DbOpenHelper.AID + "=?"),
					DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		db.close();
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		long rowId = 0;
		switch (urimatcher.match(uri)) {
		case STUDY_RECORDR: {
			rowId = db.insert(DbOpenHelper.TABLENAME, "", values);
		    // db.insert returns -1 when the row is not stored, so only a positive id produces a
		    // row URI and a change notification; any other result falls through and null is
		    // returned.
		    if(rowId > 0 ) {
		    	Uri studyrecordUri = ContentUris.withAppendedId(STUDY_RECORDR_URI, rowId);
			    getContext().getContentResolver().notifyChange(studyrecordUri, null);
			    return studyrecordUri;
		    }
			break;
		}
		case STUDY_RECORDR_ID: {
			// The id in the URI is not used here; the row receives a new autoincrement id just as
			// it does with the collection URI.
			rowId = db.insert(DbOpenHelper.TABLENAME, "", values);
		    if(rowId > 0 ) {
			    Uri studyrecordUri = ContentUris.withAppendedId(STUDY_RECORDR_URI, rowId);
			    getContext().getContentResolver().notifyChange(studyrecordUri, null);
			    return studyrecordUri;
		    }
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor ret = null;
		switch (urimatcher.match(uri)) {
		case STUDY_RECORDR: {
			// The cursor is returned open and the caller has to close it.
			ret = db.query(DbOpenHelper.TABLENAME, projection, selection, selectionArgs, null, null, sortOrder);
			break;
		}
		case STUDY_RECORDR_ID: {
			ret = db.query(DbOpenHelper.TABLENAME, projection, DatabaseUtils.concatenateWhere(selection, DbOpenHelper.AID + "=?"),
					DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}), null, null, sortOrder);
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		switch (urimatcher.match(uri)) {
		case STUDY_RECORDR: {
			// Unlike insert, update sends no change notification. A null selection updates every
			// row, which is what happens when StudyRecorderUtil marks records through the
			// collection URI.
			count = db.update(DbOpenHelper.TABLENAME, values, selection, selectionArgs);
			break;
		}
		case STUDY_RECORDR_ID: {
			count = db.update(DbOpenHelper.TABLENAME, values, DatabaseUtils.concatenateWhere(selection, DbOpenHelper.AID + "=?"),
					DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}));
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);

		}
		return count;
	}

}
