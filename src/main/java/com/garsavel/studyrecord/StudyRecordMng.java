/*
 * Times one study session at a time and saves it only if it lasted at least 20 minutes. startCount
 * looks up a module name with the primary or middle school table and stores the start time;
 * stopCount stores the end time, inserts the record if long enough, then clears the name. All
 * state is static and shared, so a later startCount overwrites an unfinished one.
 */
package com.garsavel.studyrecord;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garsavel.studyrecordprovider.util.StudyRecorderUtil;

/***
* 主要功能：
* 根据任务名和包名插入学习记录
* 1. 获取模块名
* 2. 计时，如果时间不足 20 分钟，则不插入学习记录
* 3. 记录学习记录
*
*/
public class StudyRecordMng {
	
	private static final String TAG = "StudyRecordMng";
	
	/**
	 * Null or empty means nothing is being timed; stopCount then returns early.
	 */
	private static String mModulName = null;
	private static long mEnterTime = 0;
 	private static long mExitTime = 0;
	// 最少需要达到这么长的学习时间才记录，2*10*60*1000 = 20 分钟
	private static final long MIN_DURATION_TIME = 2 * 10 * 60 * 1000;
	private static int mModulType = 0; 
	private static boolean mInPrimarySchool = false;
	
	// 开始计时
	public static void startCount(Context context, String packageName, String className, String filePath, boolean primarySchool) {
		mInPrimarySchool = primarySchool;
		if (mInPrimarySchool) {
			mModulName = StudyRecordPrimaryNameEx.getName(packageName, className, filePath);
		} else {
			mModulName = StudyRecordMiddleName.getName(packageName, className, filePath);
		}
		
		if (TextUtils.isEmpty(mModulName)) {
			Log.i(TAG, "startCount(): do not need record");
			return;
		}
		
		// 获取开始的时间
		mEnterTime = System.currentTimeMillis();
	}
	
	// 停止计时
	public static void stopCount(Context context) {
		// A stopCount with no matching startCount, or a repeated one, does nothing because
		// clearCount nulls the name.
		if (TextUtils.isEmpty(mModulName)) {
			return;
		}
		
		// 获取结束时间
		mExitTime = System.currentTimeMillis();
		
		// 检查学习时间
		if (MIN_DURATION_TIME <= (mExitTime - mEnterTime)) {
			
			// 小学为 1，中学为 2
			if (mInPrimarySchool) {
				mModulType = StudyRecorderUtil.PRIMARY;
			} else {
				mModulType = StudyRecorderUtil.MIDDLE;
			}
			
			// The check is inclusive: start 0 and end 1,200,000 ms (exactly 20 minutes) is
			// recorded.
			StudyRecorderUtil.insertStudyRecord(context, mModulName, mEnterTime, mExitTime, mModulType);
		} else {
			Log.i(TAG, "stopCount(): time is not enough, not record");
		}
		
		// 清空数据
		clearCount();
	}
	
	// 还原成初始状态
	public static void clearCount() {
		// Only the name is reset; the next startCount overwrites the times.
		mModulName = null;
	}
}
