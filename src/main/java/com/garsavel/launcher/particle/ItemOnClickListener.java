/*
 * Turns a comma-separated launcher item string into an app launch and, when the target app is
 * missing, continues an unfinished download, installs a local APK or fetches a new one. onClick
 * parses the item, checks whether the package is enabled and routes by the type field to intent
 * builders; protected types first pass through the password dialog in startActivitySafely. Most
 * fallbacks share one order: look for an unfinished DownLoadManager task with a fixed ID, then
 * search an appResource folder for an APK of that package, then offer the download dialog. That
 * dialog gets a URL through getDownloadUrl and queues it in downInstallApk;
 * DownloadManagerListener feeds TaskInfo progress to the once-a-second poll in
 * showDownloadingDialog and installs the file on success. The dialog code casts mContext to
 * Activity, and mContext, isTG, dlg and the static lastClickTime are shared across calls.
 */
package com.garsavel.launcher.particle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garsavel.engine.platsign.MainActivity;
import com.garsavel.entity.AppInfoTG;
import com.garsavel.gk.ControlSyncInfo;
import com.garsavel.launcher.Common;
import com.garsavel.launcher.DeviceActivity;
import com.garsavel.launcher.MyApp;
import com.garsavel.launcher.MyYiXueHelper;
import com.garsavel.launcher.R;
import com.garsavel.launcher.ThemeActivity;
import com.garsavel.launcher.db.PasswordSetHelper;
import com.garsavel.launcher.model.ApplicationInfo;
import com.garsavel.launcher.util.Logger;
import com.garsavel.launcher.util.SharedPreferencesUtil;
import com.garsavel.launcher.util.UserData;
import com.garsavel.launcher.util.Util;
import com.garsavel.launcher.view.CommonDialog;
import com.garsavel.launcher.view.QRCodeDialog;
import com.garsavel.studyrecord.StudyRecordMng;
import com.landarix.filedownloader.download.DownLoadListener;
import com.landarix.filedownloader.download.DownLoadManager;
import com.landarix.filedownloader.download.TaskInfo;
import com.landarix.filedownloader.download.dbcontrol.FileHelper;
import com.landarix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps one DownLoadManager and one main-looper Handler for its whole life;
 * setContext swaps only mContext, so dialogs and launches use the new context while the handler
 * and manager stay bound to the context given to the constructor.
 */
public class ItemOnClickListener {
    private final static String TAG = "ItemOnClickListener";
    private Context mContext = null;
    private DownLoadManager downLoadManager;
    /**
     * The downloading dialog currently on screen, if any; showDownloadingDialog sets it and
     * DownloadManagerListener.onSuccess dismisses it, so a later dialog replaces the reference
     * held by an earlier one.
     */
    Dialog dlg;
    /**
     * Bound to the main looper, so progress polling and the OkHttp callbacks that it receives
     * through post all run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Window in milliseconds within which a second click counts as a repeat and is dropped by
     * isFastClick.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the click throttle is shared by every instance in the process, not tracked per
     * listener.
     */
    private static long lastClickTime;
    /**
     * Prefix for the URL lookup that getDownloadUrl uses when no direct APK path is given;
     * showDownloadDialog appends the task name and ".apk".
     */
    private static final String GET_APK_URL = "https://api2.content-service.example/oss/getApkUrl?path=";
    /**
     * Set on each parsed click to whether the item carried a sixth field; read later by onClick
     * and by the download dialog's OK button, so that button uses the value from the most recent
     * click, not from the click that opened it.
     */
    private boolean isTG = false;
    private OnDownProgressListener listener;
    private AlertDialog appUpdateDialog;
    /**
     * Filled by isRegister with a stored or device serial; nothing in this class reads it
     * afterwards.
     */
    String series;
    SharedPreferences preference;
    /**
     * Callback type accepted by setListener; the stored listener is kept in a field.
     */
    public interface OnDownProgressListener{
        public void onDownProgress();
    };
    /**
     * Builds the handler on the context's main looper and registers one listener for all download
     * tasks, so progress and success events from every task, including tasks from earlier sessions
     * that the manager reloads, come through DownloadManagerListener.
     */
    public ItemOnClickListener(Context context){
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
        downLoadManager = new DownLoadManager(mContext);
        downLoadManager.setAllTaskListener(new DownloadManagerListener());
    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * Uses the passed context rather than mContext and sets no flags, so the caller must supply a
     * context that can start an activity without FLAG_ACTIVITY_NEW_TASK, such as an Activity.
     */
    public void customClick(Context context,String startArgs,String grade){
        Intent intent = new Intent();
		intent.setClassName("com.garsavel.laboratory","com.garsavel.laboratory.SYSActivity");
		intent.putExtra("StartArgs",startArgs);
		intent.putExtra("grade",grade);
        context.startActivity(intent);
    }

    /**
     * 跳转专区视频
     * @param args
     */
    public void startZQSP(String args){
        // Opens the video topic screen with a menu URL built from args; CLEAR_TASK together with
        // NEW_TASK replaces any existing task of that activity instead of adding to it.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.garsavel.mskt.video","com.garsavel.mskt.video.VideoTopicActivity"));
        intent.putExtra("isTopic",true);
        intent.putExtra("isYYGJ",true);
        intent.putExtra("url","http://api4.content-service.example/api/jwfd/baseapp/url?filePath=专区数据/"+args);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Returns true when this click comes within MIN_CLICK_DELAY_TIME of the previous one, for
     * example clicks at 5000 ms and 5800 ms differ by 800, which is at most 1000, so the second is
     * fast. lastClickTime is updated even for rejected clicks, so taps 900 ms apart keep being
     * rejected.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean flag;
        if (timeD <= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }else {
            flag = false;
        }
        lastClickTime = time;
        return flag;
    }
    /**
     * The item string is split on commas into package, class, startArgs, tag, type and apkurl, for
     * example "pkg,cls,args,tag,type,url" fills all six and sets isTG. Fields beyond the first two
     * are optional. The method returns early on a fast click or a disabled package, then picks the
     * first matching branch; every branch ends with its own return.
     */
    public void onClick(String multiItemName){

        if(isFastClick()){
            return;
        }
        String packageName = null;
        String className = null;
        String startArgs = null;
        String tag = null;
        String type = null;
        String apkurl = null;
        String[] names = multiItemName.split(",");
        Log.i(TAG, "onClicdk: 跳转过来了");
        // If the string has fewer than two fields, names[1] throws, the empty catch leaves
        // className and the later fields null, and isTG keeps whatever value the previous click
        // left.
        try{
            packageName = names[0];
            className = names[1];
            int length = names.length;
            if(length>2){
                startArgs = names[2];
            }
            if(length>3){
                tag = names[3];
            }
            if(length>4){
                type = names[4];
            }

            if(length>5){
                apkurl = names[5];
                isTG = true;
            }else {
                isTG = false;
            }
        }catch(Exception e){

        }

        // getApplicationEnabledSetting throws IllegalArgumentException for an unknown package; the
        // catch logs it and the flow continues, so uninstalled apps still reach the install and
        // download paths below. Only an explicitly disabled state shows the toast and stops.
        PackageManager manager = mContext.getPackageManager();
        try {
            boolean enable = false;
            int state = manager.getApplicationEnabledSetting(packageName);
            if(state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                enable = true;
            }
            Logger.getLogger().e("pkgName ="+packageName + ",enable=" +enable);
            if(!enable){
                Log.i("1111","2222");
                Toast.makeText(mContext, "此应用已经被家长管控", Toast.LENGTH_SHORT).show();
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // This one menu path is matched anywhere in the raw item string, before any type check. If
        // the video app is missing, an APK for it is looked for under the shared storage
        // appResource folder; otherwise its topic screen opens with startArgs.
        if (multiItemName.contains("英语广角/幼儿启蒙/ABC字母/menu.json")) {
            if(!isAppInstalled(mContext,"com.garsavel.mskt.video")){
                try {
                    String path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/appResource/";
                    Logger.getLogger().d(path);
                    if (!findAndInstallFiles(path, "com.garsavel.mskt.video")) { //找不到安装包
                        showDownloadDialog("jxwgb_5.0_yingshiting", "同步视频",apkurl);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                startZQSP(startArgs);
            }
            return;
        }

        // startArgs must be a decimal integer here; Integer.valueOf runs outside the try, so a
        // non-number or null throws out of onClick instead of reaching the download fallback.
        if(!TextUtils.isEmpty(type) && type.equals("同步点读")){
            Intent intent = new Intent();
            intent.setClassName(packageName,className);
            intent.putExtra("subject", Integer.valueOf(startArgs));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            Log.e("DevC", "startArgs=" + startArgs);
            Log.e("DevC:",packageName);

            // Only ActivityNotFoundException, the case where the target is not installed, leads to
            // the download fallback; other launch errors propagate to the caller.
            try{
                mContext.startActivity(intent);
            }catch(ActivityNotFoundException e){
                boolean isDownload = false;
                ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
                // A task with this fixed ID counts only while its progress is below 100, so a
                // finished download falls through to the local APK search. A paused task is
                // restarted before its progress dialog opens, and break stops at the first match.
                for(int index=0;index<allTask.size();index++){
                    TaskInfo info = allTask.get(index);
                    if(info.getTaskID().equals("jxwgb_6.0_tbdd") && info.getProgress()<100){
                        isDownload = true;
                        if(!info.isOnDownloading()){
                            downLoadManager.startTask("jxwgb_6.0_tbdd");
                        }
                        showDownloadingDialog("jxwgb_6.0_tbdd",type);
                        break;
                    }
                }
                if(!isDownload){
                    boolean install = false;
                    try {
                        // Searches the app-specific external files directory named appResource. If
                        // getExternalFilesDir returns null, getAbsolutePath throws, the catch
                        // leaves install false, and the download dialog is offered instead.
                        String path = mContext.getExternalFilesDir("appResource").getAbsolutePath();
                        Logger.getLogger().d(path);
                        if (!findAndInstallFiles(path, packageName)) { //找不到安装包
                            install = false;
                        }else{
                            install = true;
                        }
                    } catch (Exception exp) {
                        e.printStackTrace();
                    }
                    if(!install){
                        if(!TextUtils.isEmpty("jxwgb_6.0_tbdd")){
                            showDownloadDialog("jxwgb_6.0_tbdd", type,apkurl);
                        }
                    }
                }
            }
            return;
        }

        // The three poem types share one launch shape and the "jxwgb_5.0_tongbuxuexi" download
        // task; only the tag extra differs, "中学" here, "小学" and "中小学" in the next two branches.
        if(!TextUtils.isEmpty(type) && type.equals("中学古诗词")){
            Intent it = new Intent();
            it.setClassName(packageName, className);
            it.putExtra("StartArgs", startArgs);
            it.putExtra("tag", "中学");
            Log.e("DevD", "中学");
            Log.e("package:", packageName);
            try {
                mContext.startActivity(it);
            } catch (ActivityNotFoundException e) {
                //查找有没有下载，如果下在了则显示下载对话框，否则直接安装
                boolean isDownload = false;
                ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
                for(int index=0;index<allTask.size();index++){
                    TaskInfo info = allTask.get(index);
                    if(info.getTaskID().equals("jxwgb_5.0_tongbuxuexi") && info.getProgress()<100){
                        isDownload = true;
                        if(!info.isOnDownloading()){
                            downLoadManager.startTask("jxwgb_5.0_tongbuxuexi");
                        }
                        showDownloadingDialog("jxwgb_5.0_tongbuxuexi",type);
                        break;
                    }
                }
                if(!isDownload){
                    boolean install = false;
                    try {
                        String path = mContext.getExternalFilesDir("appResource").getAbsolutePath();
                        Logger.getLogger().d(path);
                        if (!findAndInstallFiles(path, packageName)) { //找不到安装包
                            install = false;
                        }else{
                            install = true;
                        }
                    } catch (Exception exp) {
                        e.printStackTrace();
                    }
                    if(!install){
                        if(!TextUtils.isEmpty("jxwgb_5.0_tongbuxuexi")){
                            showDownloadDialog("jxwgb_5.0_tongbuxuexi", type,apkurl);
                        }
                    }
                }
            }
            return;
        }
        // Same flow as the branch above, with tag "小学"; a missing app resumes or offers the same
        // shared task.
        if(!TextUtils.isEmpty(type) && type.equals("小学古诗词")){
            Intent it = new Intent();
            it.setClassName(packageName, className);
            it.putExtra("StartArgs", startArgs);
            it.putExtra("tag", "小学");
            Log.e("DevD", "小学");
            try {
                mContext.startActivity(it);
            } catch (ActivityNotFoundException e) {
                //查找有没有下载，如果下在了则显示下载对话框，否则直接安装
                boolean isDownload = false;
                ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
                for(int index=0;index<allTask.size();index++){
                    TaskInfo info = allTask.get(index);
                    if(info.getTaskID().equals("jxwgb_5.0_tongbuxuexi") && info.getProgress()<100){
                        isDownload = true;
                        if(!info.isOnDownloading()){
                            downLoadManager.startTask("jxwgb_5.0_tongbuxuexi");
                        }
                        showDownloadingDialog("jxwgb_5.0_tongbuxuexi",type);
                        break;
                    }
                }
                if(!isDownload){
                    boolean install = false;
                    try {
                        String path = mContext.getExternalFilesDir("appResource").getAbsolutePath();
                        Logger.getLogger().d(path);
                        if (!findAndInstallFiles(path, packageName)) { //找不到安装包
                            install = false;
                        }else{
                            install = true;
                        }
                    } catch (Exception exp) {
                        e.printStackTrace();
                    }
                    if(!install){
                        if(!TextUtils.isEmpty("jxwgb_5.0_tongbuxuexi")){
                            showDownloadDialog("jxwgb_5.0_tongbuxuexi", type,apkurl);
                        }
                    }
                }
            }
            return;
        }

        // Uses the combined tag "中小学" and the same shared task ID as the two branches above.
        if(!TextUtils.isEmpty(type) && type.equals("古诗词")){
            Intent it = new Intent();
            it.setClassName(packageName, className);
            it.putExtra("StartArgs", startArgs);
            it.putExtra("tag", "中小学");
            Log.e("DevD", "中小学");
            Log.e("package:", packageName);
            try {
                mContext.startActivity(it);
            } catch (ActivityNotFoundException e) {
                //查找有没有下载，如果下在了则显示下载对话框，否则直接安装
                boolean isDownload = false;
                ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
                for(int index=0;index<allTask.size();index++){
                    TaskInfo info = allTask.get(index);
                    if(info.getTaskID().equals("jxwgb_5.0_tongbuxuexi") && info.getProgress()<100){
                        isDownload = true;
                        if(!info.isOnDownloading()){
                            downLoadManager.startTask("jxwgb_5.0_tongbuxuexi");
                        }
                        showDownloadingDialog("jxwgb_5.0_tongbuxuexi",type);
                        break;
                    }
                }
                if(!isDownload){
                    boolean install = false;
                    try {
                        String path = mContext.getExternalFilesDir("appResource").getAbsolutePath();
                        Logger.getLogger().d(path);
                        if (!findAndInstallFiles(path, packageName)) { //找不到安装包
                            install = false;
                        }else{
                            install = true;
                        }
                    } catch (Exception exp) {
                        e.printStackTrace();
                    }
                    if(!install){
                        if(!TextUtils.isEmpty("jxwgb_5.0_tongbuxuexi")){
                            showDownloadDialog("jxwgb_5.0_tongbuxuexi", type,apkurl);
                        }
                    }
                }
            }
            return;
        }

        // The branches above run before these emptiness checks, so they may build intents from a
        // null package or class; from here on both must be non-empty.
        Log.e("222222",packageName+"--"+className+"--"+startArgs+"--"+tag+"--"+type+"0----");
        // Carries startArgs to the final generic launch at the end of the installed branch.
        ApplicationInfo appInfo = new ApplicationInfo(packageName,className,startArgs);
        if(TextUtils.isEmpty(packageName)){
            Log.i(TAG, "packageName is empty");
            return;
        }
        if(TextUtils.isEmpty(className)){
            Log.i(TAG, "className is empty");
            return;
        }
        // Catches Exception rather than only ActivityNotFoundException, so a SecurityException or
        // any other launch failure also leads to the resume-or-download path for
        // "jxwgb_special_video".
        if("专题视频".equals(type)){
            Intent it = new Intent();
            it.setClassName(packageName, className);
            it.putExtra("StartArgs", startArgs);
            it.putExtra("tag", tag);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                mContext.startActivity(it);
            } catch (Exception e) {
                //查找有没有下载，如果下在了则显示下载对话框，否则直接安装
                boolean isDownload = false;
                ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
                for(int index=0;index<allTask.size();index++){
                    TaskInfo info = allTask.get(index);
                    if(info.getTaskID().equals("jxwgb_special_video") && info.getProgress()<100){
                        isDownload = true;
                        if(!info.isOnDownloading()){
                            downLoadManager.startTask("jxwgb_special_video");
                        }
                        showDownloadingDialog("jxwgb_special_video",type);
                        break;
                    }
                }
                if(!isDownload){
                    boolean install = false;
                    try {
                        String path = mContext.getExternalFilesDir("appResource").getAbsolutePath();
                        Logger.getLogger().d(path);
                        if (!findAndInstallFiles(path, packageName)) { //找不到安装包
                            install = false;
                        }else{
                            install = true;
                        }
                    } catch (Exception exp) {
                        e.printStackTrace();
                    }
                    if(!install){
                        if(!TextUtils.isEmpty("jxwgb_special_video")){
                            showDownloadDialog("jxwgb_special_video", type,apkurl);
                        }
                    }
                }
            }
            return;
        }
        // Unlike the branches above, the local search here scans the appResource folder at the
        // shared external storage root and catches only IOException from getCanonicalPath.
        if("中英互译".equals(type)){
            Intent it = new Intent();
            it.setClassName(packageName, className);
            it.putExtra("StartArgs", startArgs);
            it.putExtra("tag", tag);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                mContext.startActivity(it);
            } catch (Exception e) {
                //查找有没有下载，如果下在了则显示下载对话框，否则直接安装
                boolean isDownload = false;
                ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
                for(int index=0;index<allTask.size();index++){
                    TaskInfo info = allTask.get(index);
                    if(info.getTaskID().equals("jxwgb_6.0_zyhy") && info.getProgress()<100){
                        isDownload = true;
                        if(!info.isOnDownloading()){
                            downLoadManager.startTask("jxwgb_6.0_zyhy");
                        }
                        showDownloadingDialog("jxwgb_6.0_zyhy",type);
                        break;
                    }
                }
                if(!isDownload){
                    boolean install = false;
                    try {
                        String path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/appResource/";
                        Logger.getLogger().d(path);
                        if (!findAndInstallFiles(path, packageName)) { //找不到安装包
                            install = false;
                        }else{
                            install = true;
                        }
                    } catch (IOException exp) {
                        exp.printStackTrace();
                    }
                    if(!install){
                        if(!TextUtils.isEmpty("jxwgb_6.0_zyhy")){
                            showDownloadDialog("jxwgb_6.0_zyhy", type,apkurl);
                        }
                    }
                }
            }
            return;
        }
        // Sends the fixed APKV extra in place of StartArgs; a failed launch resumes or offers the
        // "jxwgb_5.0_shiyongshouce" task, searching the app-specific appResource directory first.
        if("使用手册".equals(type)){
            Intent it = new Intent();
            it.setClassName(packageName, className);
            it.putExtra("APKV", "znyzpbosptv5");
            it.putExtra("tag", tag);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try {
                mContext.startActivity(it);
            } catch (Exception e) {
                //查找有没有下载，如果下在了则显示下载对话框，否则直接安装
                boolean isDownload = false;
                ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
                for(int index=0;index<allTask.size();index++){
                    TaskInfo info = allTask.get(index);
                    if(info.getTaskID().equals("jxwgb_5.0_shiyongshouce") && info.getProgress()<100){
                        isDownload = true;
                        if(!info.isOnDownloading()){
                            downLoadManager.startTask("jxwgb_5.0_shiyongshouce");
                        }
                        showDownloadingDialog("jxwgb_5.0_shiyongshouce",type);
                        break;
                    }
                }
                if(!isDownload){
                    boolean install = false;
                    try {
                        String path = mContext.getExternalFilesDir("appResource").getAbsolutePath();
                        Logger.getLogger().d(path);
                        if (!findAndInstallFiles(path, packageName)) { //找不到安装包
                            install = false;
                        }else{
                            install = true;
                        }
                        Log.e("path:",""+path);
                    } catch (Exception exp) {
                        e.printStackTrace();
                    }
                    if(!install){
                        if(!TextUtils.isEmpty("jxwgb_5.0_shiyongshouce")){
                            showDownloadDialog("jxwgb_5.0_shiyongshouce", type,apkurl);
                            Log.e("path1:",""+apkurl);
                        }
                    }
                }
            }
            return;
        }
        // Same APKV extra as the manual branch; when no unfinished task exists it hands off to
        // installLocalApkOrOfferDownload, which searches the shared storage appResource folder.
        if ("元素周期表".equals(type)) {
            Intent it = new Intent();
            it.setClassName(packageName, className);
            it.putExtra("APKV", "znyzpbosptv5");
            it.putExtra("tag", tag);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            Log.e("DevD",":APkv==znyzpbosptv5");
            try{
                mContext.startActivity(it);
            }catch(Exception e){
                boolean isDownload = false;
                ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
                for(int index=0;index<allTask.size();index++){
                    TaskInfo info = allTask.get(index);
                    if(info.getTaskID().equals("jxwgb_5.0_yuansuzhouqibiao") && info.getProgress()<100){
                        isDownload = true;
                        if(!info.isOnDownloading()){
                            downLoadManager.startTask("jxwgb_5.0_yuansuzhouqibiao");
                        }
                        showDownloadingDialog("jxwgb_5.0_yuansuzhouqibiao",type);
                        break;
                    }
                }
                if(!isDownload){
                    installLocalApkOrOfferDownload(packageName,"jxwgb_5.0_yuansuzhouqibiao",type,apkurl);
                }
            }
            return;
        }

        // Two class names force the install path even when their own package is present: the
        // evaluation list needs a second package, and the laboratory screen needs a player
        // package. In those cases tag and type are replaced with the task ID and label to
        // download.
        boolean isUpdate = false;
        boolean useFlashPlayer = false;
        if ("com.garsavel.mskt.filelist.activity.CPListActivity".equals(className)
                && !isAppInstalled(mContext,"com.garsavel.singsound")) {
            isUpdate = true;
            tag = "jxwgb_kypc";
            type = "口语测评";
        }

        if ("com.garsavel.laboratory.SYSActivity".equals(className) && !isAppInstalled(mContext,"com.study.flashplayer")) {
            isUpdate = true;
            useFlashPlayer = true;
            // For the laboratory case packageName is switched to the player package, so the local
            // APK search and the download both target the player, not the package named in the
            // item.
            packageName = "com.study.flashplayer";
            tag = "FlashPlayer_shiyanshi";
            type = "FlashPlayer_shiyanshi";
        }
        Logger.getLogger().d("packageName="+packageName+"----className="+className +
                ",StartArgs="+appInfo.getStartArgs()+",appInfo="+appInfo+",ssss:"+ !isAppInstalled(mContext, packageName));
        // Any of the three conditions leads to install handling; only items whose package is
        // installed and which need no extra package reach the launch rules in the else branch.
        if(!isAppInstalled(mContext, packageName) || isUpdate || useFlashPlayer){ //应用没有安装
            Intent it;
            // The camera and gallery class names are served by implicit intents, so they still
            // open whatever app handles those actions, even when the named package is absent.
            if("com.android.camera.CameraLauncher".equals(className)){
                it = new Intent();
                it.setAction("android.media.action.STILL_IMAGE_CAMERA");
                try {
                    mContext.startActivity(it);
                }catch (Exception e){
                    Toast.makeText(mContext,"Application not found",Toast.LENGTH_SHORT).show();
                }
                return;
            }else if("com.android.gallery3d.app.GalleryActivity".equals(className)){
                it = new Intent(Intent.ACTION_VIEW);
                it.setType("vnd.android.cursor.dir/image");
                it.setType("vnd.android.cursor.dir/video");
                try {
                    mContext.startActivity(it);
                }catch (Exception e){
                    Toast.makeText(mContext,"Application not found",Toast.LENGTH_SHORT).show();
                }
                return;
            }else{
                // Here the task ID is the item's own tag field; with a null tag the equals check
                // never matches and installLocalApkOrOfferDownload skips the dialog, since it
                // requires a non-empty tag.
                boolean isDownload = false;
                ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
                for(int index=0;index<allTask.size();index++){
                    TaskInfo info = allTask.get(index);
                    if(info.getTaskID().equals(tag) && info.getProgress()<100){
                        isDownload = true;
                        if(!info.isOnDownloading()){
                            downLoadManager.startTask(tag);
                        }
                        showDownloadingDialog(tag,type);
                        break;
                    }
                }
                if(!isDownload){
                    installLocalApkOrOfferDownload(packageName,tag,type,apkurl);
                }
            }
        }else{      //应用已经安装
            // The protected types go through startActivitySafely only when a parent password is
            // stored and the stored PasswordSetHelper setting is on; with either missing they fall
            // through to the normal launch.
            boolean isVerifyPassword = PasswordSetHelper.isChecked(mContext.getContentResolver(), 1);
            if(("系统设置".equals(type) || "家长管理".equals(type) || "扫一扫".equals(type)
                    || "设备绑定".equals(type) || "我的应用".equals(type) || "设置".equals(type))
                    && !TextUtils.isEmpty(UserData.getParentPassword()) && isVerifyPassword){  //设置密码，需要密码才能启动应用
                startActivitySafely(packageName,className);
                return;
            }
            // In "version6" mode the market and platform types open directly only when their sync
            // flag is on, and otherwise fall through to the normal launch; in any other mode they
            // need the password under the same conditions as the protected types.
            if(ControlSyncInfo.getGKVersion(mContext).equals("version6")){
                Log.e("jxw", "管控6.0=========学王市场" + ControlSyncInfo.getMarketOpen(mContext)+
                        "=========安卓平台"+ControlSyncInfo.getAndroidOpen(mContext) );
                if(("学王市场".equals(type) && ControlSyncInfo.getMarketOpen(mContext))
                        || ("安卓平台".equals(type) && ControlSyncInfo.getAndroidOpen(mContext))){ //启动学王市场和安卓市场
                        startActivitySafely(packageName,className);
                        return ;
                }
            }else{
                Log.e("jxw", "管控5.0");
                if(("学王市场".equals(type) || "安卓平台".equals(type)) && !TextUtils.isEmpty(UserData.getParentPassword()) && isVerifyPassword){  //设置密码，需要密码才能启动应用
                    startActivitySafely(packageName,className);
                    return ;
                }
            }

            // Ignores the item's package and class and always opens the video topic screen with a
            // menu URL built from startArgs; no task flags are set, and a missing app is only
            // logged.
            if(!TextUtils.isEmpty(type) && type.equals("影视厅播放")){
                Intent it = new Intent();
                it.setClassName("com.garsavel.mskt.video","com.garsavel.mskt.video.VideoTopicActivity");
                it.putExtra("url","http://api4.content-service.example/api/jwfd/baseapp/url?filePath=专区数据/"+startArgs+"/menu.json");
                it.putExtra("isTopic",true);
                it.putExtra("isMSKT",true);
                try {
                    mContext.startActivity(it);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
                return;
            }

            if(!TextUtils.isEmpty(type) && type.equals("新东方专区")){
                Intent it = new Intent();
                it.setClassName(packageName, className);
                it.putExtra("type", startArgs);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                try {
                    mContext.startActivity(it);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
                return;
            }

            if(!TextUtils.isEmpty(type) && type.equals("新东方视频")){
                // startArgs holds "id|name", for example "12|Intro" gives id 12 and name "Intro".
                // The split and Integer.valueOf sit outside the try, so a missing part or a
                // non-number throws out of onClick.
                String[] parts = startArgs.split("\\|");
                Log.d(TAG, "onClick: args="+ Arrays.toString(parts));
                Intent it = new Intent();
                it.setClassName(packageName, className);
                it.putExtra("type", "新东方专区");
                it.putExtra("isCourse",false);
                it.putExtra("id",Integer.valueOf(parts[0]));
                it.putExtra("name", parts[1]);
                try {
                    mContext.startActivity(it);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
                return;
            }

            if(!TextUtils.isEmpty(type) && type.equals("英语绘本")){
                Intent it = new Intent();
                it.setClassName(packageName, className);
                it.putExtra("table_name", startArgs);
                it.putExtra("background_music", false);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                try {
                    mContext.startActivity(it);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
                return;
            }

            // Both types launch inside one try whose catch covers any Exception, so a bad
            // startArgs, not only a missing app, leads to the "jxwgb_newyouer_video"
            // resume-or-download path.
            if(!TextUtils.isEmpty(type) && (type.equals("单词大讲堂") || type.equals("考前冲刺"))){
                try {
                    if(type.equals("单词大讲堂")) {
                        Intent it = new Intent();
                        it.setClassName(packageName, className);
                        it.putExtra("gradeName", startArgs);
                        it.putExtra("pressName", "人教版");
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        mContext.startActivity(it);
                    }else if(type.equals("考前冲刺")) {
                        Intent it = new Intent();
                        // startArgs holds "title|subject|index", for example "Review|Math|3" gives
                        // index 3; too few parts throws ArrayIndexOutOfBoundsException and falls
                        // into the catch below.
                        String[] parts = startArgs.split("\\|");
                        it.setClassName(packageName, className);
                        it.putExtra("title", parts[0]);
                        it.putExtra("subject", parts[1]);
                        it.putExtra("index", Integer.valueOf(parts[2]));
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        mContext.startActivity(it);
                    }
                }catch (Exception e){
                    boolean isDownload = false;
                    ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
                    for(int index=0;index<allTask.size();index++){
                        TaskInfo info = allTask.get(index);
                        if(info.getTaskID().equals("jxwgb_newyouer_video") && info.getProgress()<100){
                            isDownload = true;
                            if(!info.isOnDownloading()){
                                downLoadManager.startTask("jxwgb_newyouer_video");
                            }
                            showDownloadingDialog("jxwgb_newyouer_video",type);
                            break;
                        }
                    }
                    if(!isDownload){
                        installLocalApkOrOfferDownload(packageName,"jxwgb_newyouer_video",type,apkurl);
                    }
                }
                return;
            }

            // Integer.parseInt is inside the try, so a non-numeric startArgs goes to the
            // "jxwgb_6.0_znhy" download fallback, just as a missing app does.
            if(!TextUtils.isEmpty(type) && type.equals("新智能护眼")){
                try {
                    Intent it = new Intent();
                    it.setClassName(packageName, className);
                    it.putExtra("index", Integer.parseInt(startArgs));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mContext.startActivity(it);
                }catch (Exception e){
                    boolean isDownload = false;
                    ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
                    for(int index=0;index<allTask.size();index++){
                        TaskInfo info = allTask.get(index);
                        if(info.getTaskID().equals("jxwgb_6.0_znhy") && info.getProgress()<100){
                            isDownload = true;
                            if(!info.isOnDownloading()){
                                downLoadManager.startTask("jxwgb_6.0_znhy");
                            }
                            showDownloadingDialog("jxwgb_6.0_znhy",type);
                            break;
                        }
                    }
                    if(!isDownload){
                        installLocalApkOrOfferDownload(packageName,"jxwgb_6.0_znhy",type,apkurl);
                    }
                }
                return;
            }

            // An unregistered device is sent to the registration activity. Otherwise the serial
            // falls back to the second source when the first is "unknown" or empty, and startArgs
            // picks the module. An unmatched label does nothing, and a null startArgs makes the
            // String switch throw NullPointerException.
            if(!TextUtils.isEmpty(type) && type.equals("超级记忆")){
                Log.d("DevB", "onClick: 超级记忆========="+startArgs);
                if (!isRegister()) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                } else {
                    String devSer = MyApp.getInstance().getDeviceSerial();
                    if ("unknown".equals(devSer) || TextUtils.isEmpty(devSer)) {
                        devSer = MyApp.getInstance().getDeviceSerialx();
                    }
                    switch (startArgs){
                        case "中文记忆":
                            MyYiXueHelper.getInstance().startChinese(mContext,devSer,1);
                            break;
                        case "记忆大师":
                            MyYiXueHelper.getInstance().startMemoryMaster(mContext,devSer,1);
                            break;
                        case "综合记忆":
                            MyYiXueHelper.getInstance().startZongheJiYi(mContext,devSer,1);
                            break;
                        case "英文记忆":
                            MyYiXueHelper.getInstance().startEnglish(mContext,devSer,1);
                            break;
                        case "记忆课堂":
                            MyYiXueHelper.getInstance().startMemoryClass(mContext,devSer,1);
                            break;
                        case "快速阅读":
                            MyYiXueHelper.getInstance().startFastRead(mContext,devSer,1);
                            break;
                    }
                }
                return;
            }

            // Launches by implicit action strings, so the item's package and class are not used;
            // "我的学习" and "动漫微课" have their own actions and every other value maps to the default
            // one.
            if(!TextUtils.isEmpty(type) && type.equals("爱学堂")){
                Log.d("DevB", "onClick: 爱学堂========="+startArgs);
                if (!isRegister()) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                } else {
                    try {
                        switch (startArgs){
                            case "我的学习":
                                mContext.startActivity(new Intent("com.axt.study.myCourse"));
                                break;
                            case "动漫微课":
                                 mContext.startActivity(new Intent("com.axt.study.main"));
                                break;
                            default:
                                mContext.startActivity(new Intent("com.axt.study.sameCourse"));
                                break;
                        }
                    }catch (ActivityNotFoundException e){
                        e.printStackTrace();
                    }
                }
                return;
            }


            // Copies startArgs to the clipboard before launching; the same type is matched again
            // below to do the launch.
            if(!TextUtils.isEmpty(type) && type.equals("海豚邦") && !TextUtils.isEmpty(startArgs)) {
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(null,startArgs);
                        clipboard.setPrimaryClip(clipData);
            }

            if(!TextUtils.isEmpty(type) && ("卡乐教育".equals(type))){
                jumpAppPackage(packageName,className,startArgs,tag,type,apkurl);
                return;
            }

            if(!TextUtils.isEmpty(type) && ("海豚邦".equals(type))){
                jumpAppPackage(packageName,className,startArgs,tag,type,apkurl);
                return;
            }

            if(!TextUtils.isEmpty(type) && "视觉训练".equals(type)){
                jumpAppPackage(packageName,className,startArgs,tag,type,apkurl);
                return;
            }

            // The test is reversed: it asks whether the literal contains type, so any non-empty
            // substring of it, such as "学霸", also matches.
            if(!TextUtils.isEmpty(type) && "中研学霸系统".contains(type)){
                jumpAppPackage(packageName,className,startArgs,tag,type,apkurl);
                return;
            }

            // Returns only when the dictionary file was missing and a download was started; when
            // the file exists, the item falls through to the normal launch.
            if(!TextUtils.isEmpty(type) && type.equals("词典") && checkCiDianSource(startArgs)){
                return;
            }

            // Items with a sixth field open through the package's launcher intent and ignore the
            // class name and startArgs.
            if(isTG){
                PackageManager packageManager = mContext.getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                mContext.startActivity(intent);
            }else{
                // The general case, which passes tag and type so that a failed launch can still
                // offer the right download.
                startActivity(packageName,className,appInfo.getStartArgs(),tag,type);

            }
        }
    }

    /**
     * @param packageName 包名
     * @param className 类名
     * @param startArgs 启动参数
     * @param tag      任务id
     * @param type       任务name
     */
    private void jumpAppPackage(String packageName,String className,String startArgs,String tag,String type,String apkurl){
        try{
            Log.e("DevA", "packageName:"+packageName+"\tclassName:"+className);

            Intent it = new Intent();
            it.setClassName(packageName, className);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            mContext.startActivity(it);

        }catch (Exception e){
            Log.e("DevA", e.getMessage());
            boolean isDownload = false;
            ArrayList<TaskInfo> allTask = downLoadManager.getAllTask();
            for(int index=0;index<allTask.size();index++){
                TaskInfo info = allTask.get(index);
                if(tag.equals(info.getTaskID()) && info.getProgress()<100){
                    isDownload = true;
                    if(!info.isOnDownloading()){
                        downLoadManager.startTask(tag);
                    }
                    showDownloadingDialog(tag,type);
                    break;
                }
            }
            if(!isDownload){
                installLocalApkOrOfferDownload(packageName,tag,type,apkurl);
            }
        }

    }

    /**
     *
     * @param packageName
     * @param tag
     * @param type
     * 如果应用没有下载，则提醒下载
     */
    private void installLocalApkOrOfferDownload(String packageName, String tag, String type, String apkurl) {
        boolean install = false;
        try {
            String path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/appResource/";
            Logger.getLogger().d(path);
            if (!findAndInstallFiles(path, packageName)) { //找不到安装包
                install = false;
            }else{
                install = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(!install){
            if(!TextUtils.isEmpty(tag)){
                showDownloadDialog(tag, type,apkurl);
            }
        }
    }

    //词典数据
    public boolean checkCiDianSource(String name){
        if(TextUtils.isEmpty(name)){
            return false;
        }

        String filename = name+".bin";
        if(name.equals("汉字字典")){
            filename = name+".JWDIC";
        }
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ansystem/词典/"+filename;
        if(!new File(filePath).exists()){
            // Opens the video app's main screen first with shouldHide set; the service start is
            // then delayed by 200 ms on a new Handler, which needs the calling thread to have a
            // Looper.
            Intent videoIntent = new Intent();
            videoIntent.setClassName("com.garsavel.mskt.video", "com.garsavel.mskt.video.MainActivity");
            videoIntent.putExtra("shouldHide", true);
            try{
                mContext.startActivity(videoIntent);
            }catch (Exception e){

            }
            String finalFileName = filename;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run(){
                    Intent downloadIntent = new Intent();
                    downloadIntent.putExtra("type", "cd");
                    downloadIntent.putExtra("title",name);
                    downloadIntent.putExtra("bookName", finalFileName);
                    try{
                        // From API 26 a background start must go through startForegroundService;
                        // the service receives type "cd", the title and the expected file name.
                        downloadIntent.setClassName("com.garsavel.mskt.video", "com.garsavel.mskt.video.DownloadService");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mContext.startForegroundService(downloadIntent);
                        }else{
                            mContext.startService(downloadIntent);
                        }
                    }catch (Exception e){
                        Log.e("e:",e.getMessage());
                    }
                }
            }, 200);
            return true;
        }
        return false;
    }

    /**
     * Shows a password dialog before launching packageName/className. Empty input only shows a
     * hint. The keywords "mima" and "zhuce" open the master password QR dialog and the device
     * activity instead. Either the parent or the master password launches the target with
     * CLEAR_TASK added, and any other text shows the wrong-password toast.
     */
    public void startActivitySafely(final String packageName,final String className){
        final CommonDialog inputDialog = new CommonDialog(mContext);
        inputDialog.setTitle(R.string.code_title);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_input_edit, null);
        final EditText inputView = (EditText) view.findViewById(R.id.edit_user);
        inputDialog.setContent(view);
        inputView.setHint(mContext.getString(R.string.input_code_hint));
        inputDialog.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        try{
                            String passWord = UserData.getParentPassword();
                            String masterPassword = UserData.getMasterPassword();
                            String inputText = inputView.getText().toString();

                            if(TextUtils.isEmpty(inputText)){
                                Toast.makeText(mContext, R.string.input_code_hint, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if("mima".equals(inputText)){
                                QRCodeDialog qrDialog = new QRCodeDialog(mContext,masterPassword);
                                qrDialog.show();
                                inputDialog.dismiss();
                                return ;
                            }
                            if("zhuce".equals(inputText)){
                                Intent intent =new Intent(mContext, DeviceActivity.class);
                                mContext.startActivity(intent);
                                inputDialog.dismiss();
                                return;
                            }

                            if(inputText.equals(passWord) || inputText.equals(masterPassword)){
                                Intent it = new Intent();
                                it.setClassName(packageName, className);
                                // For this one package the explicit intent is replaced by the
                                // package's launch intent, which is started here and then again
                                // below with CLEAR_TASK added.
                                if (packageName.equals("com.feimi.browser")) {
                                    it = mContext.getPackageManager().getLaunchIntentForPackage("com.feimi.browser");
                                    mContext.startActivity(it);
                                }
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mContext.startActivity(it);
                                inputDialog.dismiss();
                            }else{
                                Toast.makeText(mContext, R.string.input_code_wrong, Toast.LENGTH_SHORT).show();
                            }
                        }catch (ActivityNotFoundException e){
                            e.printStackTrace();
                            // When the stored home screen class does not exist on this device, a
                            // fixed list of other home activities is tried in order; each
                            // ActivityNotFoundException moves to the next, and only when all fail
                            // is a toast shown.
                            if (className.equals("com.android.launcher3.uioverrides.QuickstepLauncher")) {
                                try{
                                    Intent it = new Intent();
                                    it.setClassName(packageName, "com.android.launcher3.Launcher");
                                    mContext.startActivity(it);
                                    inputDialog.dismiss();
                                }catch (ActivityNotFoundException e1){
                                    e1.printStackTrace();
                                    try {
                                        Intent it = new Intent();
                                        it.setClassName(packageName, "com.android.searchlauncher.SearchLauncher");
                                        mContext.startActivity(it);
                                        inputDialog.dismiss();
                                    }catch (ActivityNotFoundException e2){
                                        try {
                                            Intent it = new Intent();
                                            it.setClassName(packageName, "com.android.launcher3.ESLauncher");
                                            mContext.startActivity(it);
                                            inputDialog.dismiss();
                                        }catch (ActivityNotFoundException e3){
                                            try {
                                                Intent it = new Intent();
                                                it.setClassName("com.huawei.android.launcher", "com.huawei.android.launcher.unihome.UniHomeLauncher");
                                                mContext.startActivity(it);
                                            }catch (ActivityNotFoundException e4){
                                                try {
                                                    Intent it = new Intent();
                                                    it.setClassName(packageName, "com.android.launcher3.Launcher3QuickStepGo");
                                                    mContext.startActivity(it);
                                                }catch (ActivityNotFoundException e5){
                                                    try {
                                                        Intent it = new Intent();
                                                        it.setClassName("com.miui.home", "com.miui.home.launcher.Launcher");
                                                        mContext.startActivity(it);
                                                    }catch (ActivityNotFoundException e6){
                                                        Toast.makeText(mContext,"Application not found",Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }else{
                                Toast.makeText(mContext,"Application not found",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
        inputDialog.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        inputDialog.cancel();
                    }
                });
        inputDialog.show();
    }

    /**
     * The third argument is passed on as type, with startArgs and tag null, so the target gets no
     * StartArgs extra and a failed launch offers no download dialog.
     */
    private void startActivity(String packageName, String className, String startArgs) {

        startActivity(packageName,className,null,null,startArgs);
    }

    /**
     * Starts the component in a fresh task with InPrimary set, and the StartArgs extra when
     * non-null. startArgs "type1" or "type2" adds an int type of 1 or 2. StudyRecordMng.startCount
     * runs before the launch, and on failure clearCount undoes it before the fallbacks.
     */
    private void startActivity(String packageName, String className, String startArgs, String tag, String type){
        Log.e("1111","222222222");
        try {
            Intent it = new Intent();
            it.setClassName(packageName, className);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if(startArgs != null){
                it.putExtra("StartArgs", startArgs);
            }
            it.putExtra("InPrimary",true);
            //根据启动参数附加type
            if(!TextUtils.isEmpty(startArgs)){
                if(startArgs.equals("type1")){
                    it.putExtra("type",1);
                }else if(startArgs.equals("type2")){
                    it.putExtra("type",2);
                }
            }
            StudyRecordMng.startCount(mContext, packageName, className,startArgs,true);
            mContext.startActivity(it);
        } catch (Exception e) {
            Log.e("exp:",e.toString());
            // This one activity class has a replacement app; the retry goes through the
            // three-argument overload, so it sends no StartArgs.
            if(className.equals("com.garsavel.online_study.activity.InterestingLanguageActivity")){
                startActivity("com.garsavel.qwyw","com.garsavel.qwyw.MainActivity",null);
                return;
            }
            // Same ordered list of home activities as in startActivitySafely, tried one after
            // another until one starts or all fail.
            if (className.equals("com.android.launcher3.uioverrides.QuickstepLauncher")) {
                try {
                    Intent it = new Intent();
                    it.setClassName(packageName, "com.android.launcher3.Launcher");
                    mContext.startActivity(it);
                }catch (ActivityNotFoundException e3){
                    try{
                        Intent it = new Intent();
                        it.setClassName(packageName, "com.android.searchlauncher.SearchLauncher");
                        mContext.startActivity(it);
                    }catch (ActivityNotFoundException e4){
                        try {
                            Intent it = new Intent();
                            it.setClassName(packageName, "com.android.launcher3.ESLauncher");
                            mContext.startActivity(it);
                        }catch (ActivityNotFoundException e5){
                            try {
                                Intent it = new Intent();
                                it.setClassName("com.huawei.android.launcher", "com.huawei.android.launcher.unihome.UniHomeLauncher");
                                mContext.startActivity(it);
                            }catch (ActivityNotFoundException e6){
                                try {
                                    Intent it = new Intent();
                                    it.setClassName(packageName, "com.android.launcher3.Launcher3QuickStepGo");
                                    mContext.startActivity(it);
                                }catch (ActivityNotFoundException e7){
                                    try {
                                        Intent it = new Intent();
                                        it.setClassName("com.miui.home", "com.miui.home.launcher.Launcher");
                                        mContext.startActivity(it);
                                    }catch (ActivityNotFoundException e8){
                                        Toast.makeText(mContext,"Application not found",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }

                }
                return;
            }
            StudyRecordMng.clearCount();
            boolean isSuccess;
            // Searches the shared storage appResource folder; a failure of getCanonicalPath counts
            // as not found.
            try {
                String path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/appResource/";
                Logger.getLogger().d(path);
                isSuccess = findAndInstallFiles(path, packageName);
            } catch (IOException e1) {
                e1.printStackTrace();
                isSuccess = false;
            }
            if(!isSuccess){ //找不到安装包
                if("com.android.camera.CameraLauncher".equals(className)){
                    Intent it = new Intent();
                    it.setAction("android.media.action.STILL_IMAGE_CAMERA");
                    try {
                        mContext.startActivity(it);
                    }catch (Exception e1){
                        Toast.makeText(mContext,"Application not found",Toast.LENGTH_SHORT).show();
                    }
                    return;
                }else if("com.android.gallery3d.app.GalleryActivity".equals(className)){
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setType("vnd.android.cursor.dir/image");
                    it.setType("vnd.android.cursor.dir/video");
                    try {
                        mContext.startActivity(it);
                    }catch (Exception e1){
                        Toast.makeText(mContext,"Application not found",Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // tgPath is null here, so the dialog always uses the URL lookup and never the
                // direct download path.
                if(!TextUtils.isEmpty(tag)){
                    showDownloadDialog(tag,type,null);
                }
            }

        }
    }

    /**
     * Reads the package name from an APK file without installing it; getPackageArchiveInfo returns
     * null for a file that cannot be parsed, and the result is then null.
     */
    public String getAPKPackageName(Context ctx,String path){
        PackageManager pm = ctx.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path,PackageManager.GET_ACTIVITIES);
        String packageName = null;
        if(packageInfo != null) {
            packageName = packageInfo.packageName;
        }
        Logger.getLogger().d("path="+path+",getAPKPackageName="+packageName);
        return packageName;
    }

    /**
     * Builds a centred prompt naming label; the local dlg shadows the field, so dismissing it does
     * not touch the downloading dialog. OK takes the direct path tgPath when isTG is set and
     * tgPath is non-empty, otherwise the lookup URL built from linkName; either way the prompt
     * then closes.
     */
    private void showDownloadDialog(String linkName,String label,String tgPath){

        Log.i(TAG, "showDownloadDialog: "+linkName+"::"+label);
        final Dialog dlg = new Dialog(mContext, R.style.ActionSheet);
        Window window = dlg.getWindow();
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.download_dialog, null);
        TextView download_cancel = (TextView) inflate.findViewById(R.id.download_cancel);
        TextView tag_title = (TextView) inflate.findViewById(R.id.tag_title);
        if(!TextUtils.isEmpty(label)) {
            tag_title.setText("未安装\"" + label + "\",下载后可继续使用!");
        }
        TextView download_ok = (TextView) inflate.findViewById(R.id.download_ok);
        download_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidContext(mContext)){
                    dlg.dismiss();
                }
            }
        });
        download_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if (isTG && !TextUtils.isEmpty(tgPath)){
                    Log.d("确定下载","sssss");
                   // Reads the JSON list stored under "tg_app_info" on a background thread and
                   // reports a download mark for the entry whose app name equals linkName; the
                   // loop does not break, so with duplicates the last match is reported.
                   new Thread(new Runnable() {
                        @Override
                        public void run() {

                            String appInfosJson = SharedPreferencesUtil.getString(mContext,"tg_app_info","");
                            Gson gson = new Gson();
                            List<AppInfoTG.DataDTO> appInfos = gson.fromJson(appInfosJson,new TypeToken<List<AppInfoTG.DataDTO>>(){}.getType());
                            if (appInfos != null && appInfos.size()>0){
                                boolean found = false;
                                AppInfoTG.DataDTO data = new AppInfoTG.DataDTO();
                                for (int i =0;i< appInfos.size();i++){
                                    if (appInfos.get(i).getAppName().equals(linkName)){
                                        data = appInfos.get(i);
                                        found = true;
                                    }
                                }
                                if (found){
                                    reportDownloadMark(data);
                                }
                            }
                        }
                    }).start();
                    // istg true skips the network lookup and queues tgPath as the download URL.
                    getDownloadUrl(linkName,tgPath,label,false,true);
                }else {
                    // For example linkName "jxwgb_6.0_zyhy" queries the lookup prefix followed by
                    // "jxwgb_6.0_zyhy.apk".
                    getDownloadUrl(linkName,GET_APK_URL + linkName+".apk",label,false,false);
                }
                dlg.dismiss();
                Log.e("apkurl1",GET_APK_URL);
            }
        });
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        // Applies the centred position before the content is set; the same parameters are set on
        // the window again after show.
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dlg.setContentView(inflate);
        // Shows only while the Activity behind mContext is alive, because showing a dialog on a
        // finished Activity throws BadTokenException.
        if(isValidContext(mContext)){
            dlg.show();
        }
        window.setAttributes(lp);
    }

    /**
     * Depth-first search that installs the first APK whose parsed package equals targetPackage and
     * stops there. The ".apk" check ignores case. listFiles returns null for a missing or
     * unreadable folder, which gives false. targetPackage must be non-null.
     */
    private boolean findAndInstallFiles(String fullPath,String targetPackage){
        File f = new File(fullPath);
        File[] files = f.listFiles();
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                if(file.getPath().toLowerCase().endsWith(".apk")){
                    if (targetPackage.equals(getAPKPackageName(mContext, file.getPath()))) {
                        installApp(file,mContext);
                        return true;
                    }
                }
            } else if (file.isDirectory()) {
                if (findAndInstallFiles(file.getPath(), targetPackage)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void installApp(File file,Context ctx) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.getLogger().d("file="+ file.getAbsolutePath());
        intent.setAction("android.intent.action.VIEW");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Uri fileuri = FileProvider.getUriForFile(ctx, "com.garsavel.launcher.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileuri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        }
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes leftover temp files named downName.apk and downName before queuing, so a new task
     * does not resume a stale partial file. Resume support is turned on, the file is saved as
     * downName.apk under the base path, and the progress dialog opens at once.
     */
    public void downInstallApk(String downName,String apkUrl,String label){
        try{
            File file = new File(FileHelper.getTempDirPath()+downName+".apk");
            if (file.exists()) {
                Logger.getLogger().d("deleteTask="+ file.getAbsolutePath());
                file.delete();
            }
            file = new File(FileHelper.getTempDirPath()+downName);
            if (file.exists()) {
                Logger.getLogger().d("deleteTask="+ file.getAbsolutePath());
                file.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        downLoadManager.setSupportBreakpoint(true);
        downLoadManager.addTask(downName, apkUrl,downName, FileHelper.baseFilePath+downName+".apk");
        downLoadManager.startTask(downName);
        showDownloadingDialog(downName,label);
    }

    /**
     * Returns false only for NameNotFoundException; any other exception from getPackageInfo
     * propagates to the caller.
     */
    public boolean isAppInstalled(Context ctx,String pkg){
        PackageManager pm = ctx.getPackageManager();
        try{
            pm.getPackageInfo(pkg,PackageManager.GET_ACTIVITIES);

        }catch(PackageManager.NameNotFoundException e){
            return false;
        }
        return true;
    }

    /**
     * Receives events for every task of the shared manager. onProgress keeps TaskInfo sizes and
     * the downloading flag current for the progress poll, and onSuccess installs the finished
     * file.
     */
    private class DownloadManagerListener implements DownLoadListener {

        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
            Logger.getLogger().d("onStart,name="+ sqlDownLoadInfo.getTaskID());
        }

        @Override
        public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
            // Writes the latest sizes into the manager's TaskInfo, which is what getProgress and
            // isOnDownloading report to showDownloadingDialog.
            TaskInfo taskInfo = downLoadManager.getTaskInfo(sqlDownLoadInfo.getTaskID());
            if(taskInfo != null){
                taskInfo.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
                taskInfo.setFileSize(sqlDownLoadInfo.getFileSize());
                taskInfo.setOnDownloading(true);
            }
            Logger.getLogger().d("onProgress,name="+ sqlDownLoadInfo.getTaskID() + ",size="+sqlDownLoadInfo.getDownloadSize());
        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
            Logger.getLogger().d("onStop,name="+ sqlDownLoadInfo.getTaskID());
        }

        @Override
        public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
            Logger.getLogger().d("onSuccess,name="+ sqlDownLoadInfo.getTaskID()+",name:"+sqlDownLoadInfo.getFileName());
            // Closes whichever downloading dialog the field holds, which may belong to a different
            // task than the one that just finished.
            if(isValidContext(mContext)){
                if(dlg!=null){
                    dlg.dismiss();
                }
            }
            //上报三方应用下载量
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String appInfosJson = SharedPreferencesUtil.getString(mContext,"tg_app_info","");
                    Gson gson = new Gson();
                    // Gson returns null for an empty stored string, so appInfos.size throws and
                    // the empty catch skips the report. Entries are matched by app name against
                    // the downloaded file name, and the last match wins.
                    List<AppInfoTG.DataDTO> appInfos = gson.fromJson(appInfosJson,new TypeToken<List<AppInfoTG.DataDTO>>(){}.getType());

                    try {
                        if(appInfos.size()>0){
                            boolean found = false;
                            AppInfoTG.DataDTO data = new AppInfoTG.DataDTO();
                            for (int i =0;i< appInfos.size();i++){
                                if (appInfos.get(i).getAppName().equals(sqlDownLoadInfo.getFileName())){
                                    data = appInfos.get(i);
                                    found = true;
                                }
                            }
                            if (found){
                                reportDownloadCount(data);
                            }
                        }
                    }catch (Exception e){

                    }
                }
            }).start();
            // Installation starts right away on the callback thread, while the count report above
            // runs in parallel.
            installApp(new File(sqlDownLoadInfo.getFilePath()), mContext);
        }

        @Override
        public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
            Logger.getLogger().d("onError,name="+ sqlDownLoadInfo.getTaskID());
        }
    }

    /**
     * Stores its dialog in the dlg field so onSuccess can close it. A Runnable on the main handler
     * polls the task every second, shows the percentage while downloading, and restarts a paused
     * task. Polling stops when the task is gone, when progress reaches 100, or when the dialog is
     * dismissed.
     */
    private void showDownloadingDialog(String taskId,String label) {
        Log.i(TAG, "showDownloadidngDialog: ");
        dlg = new Dialog(mContext, R.style.ActionSheet);
        Window window = dlg.getWindow();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = inflater.inflate(R.layout.downloading_dialog, null);
        final TextView tag_name = (TextView) inflate.findViewById(R.id.tag_name);
        if(!TextUtils.isEmpty(label)){
            tag_name.setText(label);
        }

        final ProgressBar download_progressbar = (ProgressBar) inflate.findViewById(R.id.download_progressbar);
        final TextView download_pro = (TextView) inflate.findViewById(R.id.download_pro);
        TextView downloading_back = (TextView) inflate.findViewById(R.id.downloading_back);
        downloading_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidContext(mContext)){
                    dlg.dismiss();
                }
            }
        });
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dlg.setContentView(inflate);
        if(isValidContext(mContext)) {
            dlg.show();
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    TaskInfo taskInfo = downLoadManager.getTaskInfo(taskId);
                    // For example, progress 40 while downloading shows 40 in the text and the bar,
                    // and posts the next check one second later.
                    if (taskInfo != null && taskInfo.getProgress() < 100) {
                        if (download_pro != null) {
                            if (taskInfo.isOnDownloading()) {
                                download_pro.setText(mContext.getString(R.string.downloading_message, label, taskInfo.getProgress()));
                                download_progressbar.setProgress(taskInfo.getProgress());
                            } else {
                                download_pro.setText(mContext.getString(R.string.downloading_pause, label));
                                downLoadManager.startTask(taskInfo.getTaskID());
                            }
                        }
                        mHandler.postDelayed(this, 1000);
                    } else {
                        if (isValidContext(mContext)) {
                            dlg.isShowing();
                        }
                    }
                }
            };
            mHandler.post(r);
            // Removing the runnable on dismiss stops the one-second poll; without it the poll
            // would keep running after the dialog is gone.
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger.getLogger().d("onDismiss");
                    mHandler.removeCallbacks(r);
                }
            });
        }
        window.setAttributes(lp);
    }

    /**
     * mContext must be an Activity, or the cast throws ClassCastException; a destroyed or
     * finishing Activity returns false so no dialog is shown on it.
     */
    private boolean isValidContext(Context context) {
        Activity activity = (Activity) context;
        boolean destroyed = activity.isDestroyed();
        boolean isFinishing = activity.isFinishing();
        if (destroyed || isFinishing) {
            Log.i("DevE","Activity is invalid. isDestoryed-->"
                            + destroyed + " isFinishing-->" + isFinishing);
            return false;
        }
        return true;
    }

    /**
     *
     * @param appname 应用名称
     * @param apkurl  apk地址
     * @param label 显示的名称
     * @param isOss 是否是oss资料
     */
    private void getDownloadUrl(String appname, String apkurl, String label, boolean isOss, boolean istg) {
        OkHttpClient okHttpClient = new OkHttpClient();
        String url;
        if (istg){
            Log.d("进入下载","sssssssssssss");
            downInstallApk(appname,apkurl,label);
        }else {
            if (isOss) {
                url = apkurl + "&source=oss";
            } else {
                url = apkurl;
            }
            Log.i(TAG, "getDownloadUrl: " + url);
            Request request = new Request.Builder().url(url).build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("DevA", "onFailure=" + e.getMessage());
                    // OkHttp callbacks run on a background thread, so the retry and the dialog are
                    // posted to the main handler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isOss) {
                                getDownloadUrl(appname, apkurl, label, true, false);
                                Log.d("正在下载", "xxxxxxxxxxxxxxxxxxxxxx");
                            } else {
                                showDialog("获取下载地址失败");
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        final String json = response.body().string();
                        Log.d("DevA", "获取下载地址成功了:" + json);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(json);
                                    if (object.optBoolean("success")) {
                                        String downloadUrl = object.optString("url");
                                        Log.i(TAG, "rund: " + downloadUrl);
                                        downInstallApk(appname, downloadUrl, label);
                                    } else {
                                        if (!isOss) {
                                            getDownloadUrl(appname, apkurl, label, true, false);
                                        } else {
                                            showDialog("获取下载地址失败");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (!isOss) {
                                        getDownloadUrl(appname, apkurl, label, true, false);
                                    } else {
                                        showDialog("获取下载地址失败");
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * 上报下载量
     */
    private void reportDownloadCount(AppInfoTG.DataDTO data){
        // Reports one download for the matched entry by appending id= and its id to the
        // Util.DOWNLOAD_NUM prefix; the result is only logged.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(Util.DOWNLOAD_NUM+"id="+data.getId()).build();
        Log.i(TAG, "appInfos: 1111111111111111");
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "appInfos: 22222222222222222222222");
                Log.d("", "login onFailure=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                Log.d("getdownloads","response="+body);
            }
        });
    }


    /**
     * 上报下载埋点
     */
    private void reportDownloadMark(AppInfoTG.DataDTO data){
        // Builds the mark URL from the entry's package, the app's series value and the stored
        // token; only the part before "&token=" is logged, so the token does not reach the log.
        OkHttpClient okHttpClient = new OkHttpClient();
        String packagename = data.getPackageName();
        String series =MyApp.getInstance().series;
        String token = Common.readToken(mContext);
        String url = Util.APP_MARK_ADD+"appid="+packagename+"&apkisbn=znyzpbosptv5&deviceid="+series+"&actiontype=2&actionstate=0&token="+token+"&actionTypeDetail=201";
        Logger.getLogger().e("url:"+url.substring(0, url.indexOf("&token=")));
        Request request = new Request.Builder().url(url).build();
        Log.i(TAG, "appInfos: 1111111111111111");
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "appInfos: 22222222222222222222222");
                Log.d("", "login onFailure=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Log.d("getdownloads","onResponse="+body);
            }
        });
    }

    /**
     * @param msg 弹窗提示
     */
    private void showDialog(String msg) {
        // Shown only while the Activity behind mContext is alive, as with the other dialogs.
        if (isValidContext(mContext)){
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(msg);
            builder.setTitle("提示");
            builder.create().show();
        }
    }

    public void setListener(OnDownProgressListener listener) {
        this.listener = listener;
    }
    /**
     * Returns false while ThemeActivity.isRegistered is false. Otherwise it fills series from the
     * "series" preference, or from the device serial with the second serial as fallback when that
     * is "unknown" or empty, and returns true.
     */
    private boolean isRegister() {

        preference = mContext.getSharedPreferences(
                "preference", Context.MODE_PRIVATE);
        if (!ThemeActivity.isRegistered) {
            return false;
        }
        if (!TextUtils.isEmpty(preference.getString("series", ""))) {

            series = preference.getString("series", "");
        } else {
            series = MyApp.getInstance().getDeviceSerial();
            if ("unknown".equals(series)||TextUtils.isEmpty(series)){
                series = MyApp.getInstance().getDeviceSerialx();
            }
        }
        return true;
    }
}
