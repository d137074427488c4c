/*
 * Client helpers that write and read study records through the provider URI and post them to a
 * remote service. insertStudyRecord checks its arguments, turns the millisecond times into
 * "yyyy-MM-dd HH:mm:ss" strings, works out whole minutes between them, inserts the row and at once
 * uploads that single record. queryAllStudyRecord reads all rows newest first and sends the rows
 * whose is_upload is not 1 in one request. uploadRecorder posts in the background with OkHttp and,
 * when the JSON reply has success true, sets is_upload to 1 on the URI it was given: a row URI
 * marks one record, the collection URI marks every row.
 */
package com.garsavel.studyrecordprovider.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyRecorderUtil {

	/**
	 * Must match the provider's authority and path for the resolver to reach it.
	 */
	public static final Uri STUDY_RECORDR_URI = Uri.parse("content://com.garsavel.studyrecord.provider/studyrecorder");
	public static final int PRIMARY = 1;
	public static final int MIDDLE = 2;
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String MODUL_NAME = "modul_name";
	public static final String MODUL_ENTER_TIME = "modul_enter_time";
	public static final String MODUL_EXIT_TIME = "modul_exit_time";
	public static final String MODUL_ACTIVITY_DURATION = "modul_activity_duration";
	public static final String MODUL_TYPE = "modul_type";
	/* studyrecord upload flag: 1 == upload success */
	public static final String IS_UPLOAD = "is_upload";

	public static Uri insertStudyRecord(Context context, String modulName, long enterTime, long exitTime, int modulType) {

		// Example: modulType 3, an empty name or exitTime 0 throws; an exitTime earlier than
		// enterTime is not rejected and gives a negative duration.
		if(TextUtils.isEmpty(modulName) || enterTime <= 0 || exitTime <= 0 || (modulType != PRIMARY && modulType != MIDDLE)) {
			throw new IllegalArgumentException("Bad args: modulName: "+modulName+" enterTime: "+enterTime+" exitTime: "+exitTime+" modulType: "+modulType);
		}

		String enterT = convertTime(enterTime, DEFAULT_FORMAT);
		String exitT = convertTime(exitTime, DEFAULT_FORMAT);
		// The times pass through their strings, so milliseconds are dropped before the difference
		// is taken. Example: enter 10:00:30.900 and exit 10:02:29.100 become 10:00:30 and
		// 10:02:29, which is 119 s and so 1 minute after integer division.
		int duration = subTimeStamp2Minute(string2Timestamp(enterT, DEFAULT_FORMAT), string2Timestamp(exitT, DEFAULT_FORMAT));
		Log.e("StudyRecorder", "modulName = " + modulName + " enterT = " + enterT + " exitT = " + exitT + "duration = " + duration);

		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put(MODUL_NAME,modulName);
		values.put(MODUL_ENTER_TIME, enterT);
		values.put(MODUL_EXIT_TIME,exitT);
		values.put(MODUL_ACTIVITY_DURATION, duration);
		values.put(MODUL_TYPE,modulType);
		// ret is the new row's URI, or null when the provider stored no row.
		Uri ret = contentResolver.insert(STUDY_RECORDR_URI, values);

		// The payload for each entry carries only startTime, endTime and apkName; duration and
		// type are not sent.
		JSONArray jsonArray = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.accumulate("startTime", enterT);
			json.accumulate("endTime", exitT);
			json.accumulate("apkName", modulName);
			jsonArray.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonArray.length() > 0) {
			// Passing the row URI means a successful reply marks only this new record as uploaded.
			uploadRecorder(ret, context, jsonArray);
		}
		return ret;
	}

	public static List<StudyRecord> queryAllStudyRecord(Context context) {
		List<StudyRecord> modules = new ArrayList<StudyRecord>();
		JSONArray jsonArray = new JSONArray();

		// Sorting by _id descending returns the newest records first, and the null projection
		// includes is_upload.
		Cursor cursor = context.getContentResolver().query(STUDY_RECORDR_URI, null, null, null, " _id DESC");
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				StudyRecord studyRecord = new StudyRecord();
				studyRecord.name = cursor.getString(cursor.getColumnIndex(MODUL_NAME));
				studyRecord.enterTime = cursor.getString(cursor.getColumnIndex(MODUL_ENTER_TIME));
				studyRecord.exitTime = cursor.getString(cursor.getColumnIndex(MODUL_EXIT_TIME));
				studyRecord.duration = cursor.getString(cursor.getColumnIndex(MODUL_ACTIVITY_DURATION));
				studyRecord.type = cursor.getInt(cursor.getColumnIndex(MODUL_TYPE));
				// A NULL is_upload reads as 0, so newly inserted rows and rows from before the
				// upgrade count as not uploaded.
				boolean isUpload = cursor.getInt(cursor.getColumnIndex(IS_UPLOAD)) == 1;
				if(!isUpload) {
					JSONObject json = new JSONObject();
					try {
						json.accumulate("startTime", studyRecord.enterTime);
						json.accumulate("endTime", studyRecord.exitTime);
						json.accumulate("apkName", studyRecord.name);
						jsonArray.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Every row is returned, whether it was uploaded or not.
				modules.add(studyRecord);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		if(jsonArray.length() > 0) {
			// These records are marked through the collection URI, so a successful reply sets
			// is_upload on every row in the table, including rows inserted after this query.
			uploadRecorder(STUDY_RECORDR_URI, context, jsonArray);
		}
		return modules;
	}

	private static String convertTime(long time, String format) {
		// Uses DEFAULT_FORMAT in the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_FORMAT, Locale.getDefault());
		return sdf.format(new Date(time));
	}

	/**
	 * 字符串转Timestamp时间戳
	 */
	private static Timestamp string2Timestamp(String timeStr,String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		Date d = null;
		try {
			// 'Z' is replaced by a space before parsing
			d = sdf.parse(timeStr.replace("Z", " "));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing failed, d is still null and null is returned.
		if (d != null) {
			sdf.applyPattern(format);
			// Timestamp.valueOf accepts only "yyyy-mm-dd hh:mm:ss[.f...]", which DEFAULT_FORMAT
			// produces.
			return Timestamp.valueOf(sdf.format(d));
		} else {
			return null;
		}
	}

	/**
	 * 获得开始时间和结束时间时间差（分钟）
	 */
	private static int subTimeStamp2Minute(Timestamp beginTime, Timestamp endTime) {
		// The division is integer division, so partial minutes are cut off toward zero.
		return (int) (endTime.getTime() - beginTime.getTime())/(60 * 1000);
	}

	public static void uploadRecorder(final Uri uri, final Context context, JSONArray jsonArray) {
		OkHttpClient client = new OkHttpClient();
		SharedPreferences preference = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
		// Reads "series" from the app-private "preference" file and sends "unkown" when no value
		// is stored.
		String series = preference.getString("series", "unkown");
		Log.e("StudyRecorder", "JSONArray=" + jsonArray + ",series=" + series);
		// Sends the form fields "series" and "list", where list holds the JSON array as text.
		FormBody reqBody = new FormBody.Builder()
				.add("series", series)
				.add("list", jsonArray.toString())
				.build();
		Request request = new Request.Builder()
				.url("https://www.sync-service.example/wechat/device/submitUsed")
				.post(reqBody)
				.build();

		// enqueue returns at once and the callbacks run on an OkHttp background thread. On failure
		// the error is only printed, so those rows keep is_upload unset and are sent again by the
		// next queryAllStudyRecord.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String responseData = response.body().string();
				Log.e("StudyRecorder", "onResponse=" + responseData);
				try {
					JSONObject json = new JSONObject(responseData);
					// optBoolean gives false when "success" is missing, and a body that is not
					// JSON ends in the JSONException branch; in both cases nothing is marked.
					boolean success = json.optBoolean("success");
					if(success) {
						ContentValues values = new ContentValues();
						values.put(IS_UPLOAD, 1);
						// Runs on the callback thread with no selection, so every row the URI
						// addresses is marked.
						context.getContentResolver().update(uri, values, null, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Plain holder filled by queryAllStudyRecord; duration holds the stored minute count as text.
	 */
	public static class StudyRecord {
		public String name;
		public String enterTime;
		public String exitTime;
		public String duration;
		public int type;

		public StudyRecord() {
		}

		public StudyRecord(String name, String enterTime, String exitTime, String duration, int type) {
			this.name = name;
			this.enterTime = enterTime;
			this.exitTime = exitTime;
			this.duration = duration;
			this.type = type;
		}

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getExitTime() { return exitTime; }
		public void setExitTime(String exitTime) { this.exitTime = exitTime; }
		public String getDuration() { return duration; }
		public void setDuration(String duration) { this.duration = duration; }

		@Override
		public String toString() {
			return "StudyRecord [name=" + name + ", enterTime=" + enterTime
					+ ", exitTime=" + exitTime + ", duration=" + duration
					+ ", type=" + type + "]";
		}


	}
}
