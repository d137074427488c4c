/*
 * Checks a server for newer builds of apps installed on the device, lists them, and downloads and
 * installs the one the user picks. Registering the receivers in onCreateView starts the flow: each
 * time the network becomes connected, checkUpdate sends the device serial in an asynchronous
 * OkHttp request. getOtaData parses the reply off the main thread, keeps only entries whose server
 * versionCode is above the installed one, and hands the result to the main thread, which replaces
 * updateList and refreshes the list. Tapping a row's button installs an archive already on disk or
 * starts or resumes a download through DownLoadManager, whose listener updates that row's button
 * and installs the file when done. A package-added broadcast removes the matching row.
 */
package com.garsavel.update;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavel.launcher.AppInfo;
import com.garsavel.launcher.MyApp;
import com.garsavel.launcher.R;
import com.garsavel.launcher.util.Logger;
import com.garsavel.launcher.util.Util;
import com.garsavel.utils.SystemPropertiesProxy;
import com.landarix.filedownloader.download.DownLoadListener;
import com.landarix.filedownloader.download.DownLoadManager;
import com.landarix.filedownloader.download.TaskInfo;
import com.landarix.filedownloader.download.dbcontrol.FileHelper;
import com.landarix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOta extends Fragment {
    private View mView;
    /**
     * Image shown in place of the list whenever updateList is empty.
     */
    ImageView tips;
    private ListView otaListView;
    private OtaAdapter mOtaAdapter;
    /**
     * Backing list of the adapter; it is changed on the main thread, in removeInstalledPackage and
     * in the runnable posted by getOtaData, both holding the list's monitor.
     */
    private List<AppInfo> updateList;
    /**
     * Maps apkName.hashCode() to the update button of the row last bound for that apk; the
     * download listener looks buttons up by the task ID's hash, so a button is found only when the
     * task ID equals the apk name, as passed to addTask.
     */
    SparseArray<Button>   mViewHolderArray;
    /**
     * checkUpdate appends the series and deviceType query parameters to this base URL.
     */
    private static final String CHECK_URL = Util.API_HOST+"/api/jxwota/apk/checkBySn?apkIsbn=znyzpbosptv5";
    /**
     * Created with the fragment on the main thread, so messages run where views may be touched;
     * what 0 follows a removal, what 1 a fresh fetch, and both show the list when it has rows and
     * the tips image otherwise.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (updateList.size() > 0) {
                        otaListView.setVisibility(View.VISIBLE);
                        mOtaAdapter.notifyDataSetChanged();
                        Log.d("zzj","mOtaAdapter:"+mOtaAdapter.getCount());
                        tips.setVisibility(View.GONE);
                    } else {
                        otaListView.setVisibility(View.GONE);
                        tips.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (updateList.size() > 0) {
                        otaListView.setVisibility(View.VISIBLE);
                        mOtaAdapter.notifyDataSetChanged();
                        tips.setVisibility(View.GONE);
                    } else {
                        otaListView.setVisibility(View.GONE);
                        tips.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // ACTION_PACKAGE_ADDED carries a "package:" data URI, so the scheme-specific part
                // is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                Log.d("zzj", "removeInstalledPackage=" + packageName);
                removeInstalledPackage(packageName);
            }
        }
    };

    // Drops a freshly installed package from the update list
    private void removeInstalledPackage(String packageName) {
        // Only the first matching entry is removed, and the method returns at once, so the
        // iterator is never advanced after the list changes; message 0 then redraws.
        synchronized (updateList) {
            Iterator<AppInfo> iterator = updateList.iterator();
            while(iterator.hasNext()) {
                AppInfo appInfo = iterator.next();
                if (appInfo.packageName.equals(packageName)) {
                    updateList.remove(appInfo);
                    mHandler.sendEmptyMessage(0);
                    return;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_1,container,false);
        otaListView = (ListView) mView.findViewById(R.id.ota_list);
        tips = (ImageView) mView.findViewById(R.id.tips);
        // A new empty list and adapter on every view creation, so rows from a previous view are
        // dropped until the next check completes.
        updateList = new ArrayList<>();
        mOtaAdapter =new OtaAdapter();
        otaListView.setAdapter(mOtaAdapter);
        mViewHolderArray = new SparseArray<>();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers the current
        // state at once and starts the first check if connected.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(networkReceiver, intentFilter);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts match only a filter with the "package" data scheme; without it this
        // receiver would never fire.
        filter.addDataScheme("package");
        getContext().registerReceiver(packageAddedReceiver, filter);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both receivers are registered in onCreateView and must be unregistered here, once per
        // view, or unregisterReceiver throws.
        getContext().unregisterReceiver(networkReceiver);
        getContext().unregisterReceiver(packageAddedReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * Returns the installed versionCode; getPackageInfo throws NameNotFoundException when the
     * package is absent.
     */
    public int getVersionCode(String packageName) throws Exception {
        PackageManager packageManager = MyApp.getInstance().getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(packageName, 0);
        return packInfo.versionCode;
    }

    /**
     * Renders updateList rows and owns the download manager, so all downloads started from the
     * list report to the one listener set in the constructor.
     */
    class OtaAdapter extends BaseAdapter {
        TextView tv;

        Dialog alertDialog = null;

        /**
         * Built with the application context, so it does not hold on to the activity.
         */
        private DownLoadManager downLoadManager = new DownLoadManager(MyApp.getInstance());

        public OtaAdapter() {
            downLoadManager.setAllTaskListener(new DownloadManagerListener());
        }


        @Override
        public int getCount() {
            return updateList.size();
        }

        @Override
        public Object getItem(int position) {
            return updateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            final Holder holder;
            // Standard holder reuse: a recycled view keeps its Holder in the tag, and only its
            // contents are rebound below.
            if (convertView== null){
                holder = new Holder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.activity_ota,null);
                holder.appIcon = (ImageView)view.findViewById(R.id.aapIcon);
                holder.appName = (TextView) view.findViewById(R.id.aapName);
                holder.localVersion =( TextView) view.findViewById(R.id.current_version);
                holder.remoteVersion = (TextView) view.findViewById(R.id.remote_version);
                holder.update_btn = (Button) view.findViewById(R.id.update);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (Holder) convertView.getTag();
            }
            final AppInfo appInfo = updateList.get(position);
            holder.appIcon.setBackground(appInfo.appIcon);
            holder.appName.setText(appInfo.appName);
            // versionCode here holds the server's version set in getOtaData, and localVer2 holds
            // the formatted file size.
            holder.localVersion.setText(""+appInfo.versionCode);
            holder.remoteVersion.setText(""+appInfo.localVer2);

            // A later bind of the same apk replaces the earlier button, so progress goes to the
            // row shown most recently.
            mViewHolderArray.put(appInfo.apkName.hashCode(), holder.update_btn);

            holder.update_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PackageManager pm = getContext().getPackageManager();
                    String apkPath = FileHelper.baseFilePath + appInfo.apkName;
                    // Returns null when no file exists at the path or it cannot be parsed as an
                    // apk, which sends the click to the download branch.
                    PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                    Log.d("zzj","archiveInfo:"+info);
                    // Install directly if an up-to-date apk for this package was already downloaded
                    if (info != null && appInfo.versionCode <= info.versionCode
                            && appInfo.packageName.equals(info.packageName)) {
                        installApp(new File(apkPath),getContext());
                    } else {
                        TaskInfo taskInfo = downLoadManager.getTaskInfo(appInfo.apkName);
                        Log.d("zzj","taskInfo:"+taskInfo);
                        // A known task is resumed only if it is not already running, so a second
                        // tap during a download does not start it twice.
                        if (null != taskInfo) {
                            Log.d("zzj","isOnDownloading:"+taskInfo.isOnDownloading());
                            if (! taskInfo.isOnDownloading()) {
                                downLoadManager.startTask(appInfo.apkName);
                            }
                            showDownloadingDialog(appInfo.apkName,appInfo.appName,appInfo.appIcon);
                        } else {
                            downInstallApk(appInfo.apkName, appInfo.url, appInfo.appName,appInfo.appIcon);
                        }
                    }
                }
            });
            return view;
        }

        /**
         * Deletes leftover temp files under both apkName and apkName without ".apk", e.g.
         * "app.apk" and "app", before adding a task with ID apkName whose target is baseFilePath +
         * apkName, the same path onClick checks before downloading again.
         */
        public void downInstallApk(String apkName, String url, String appName, Drawable icon) {
            try {
                File apkFile = new File(FileHelper.getTempDirPath()+apkName);
                if (apkFile.exists()) {
                    Logger.getLogger().d("deleteTask=" + apkFile.getAbsolutePath());
                    apkFile.delete();
                }
                File apkFile1 = new File(FileHelper.getTempDirPath()+apkName.replace(".apk",""));
                if (apkFile1.exists()) {
                    Logger.getLogger().d("deleteTask=" + apkFile1.getAbsolutePath());
                    apkFile1.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            downLoadManager.setSupportBreakpoint(true);
            downLoadManager.addTask(apkName, url, apkName.replace(".apk",""), FileHelper.baseFilePath + apkName);
            downLoadManager.startTask(apkName);
            showDownloadingDialog(apkName,appName,icon);
        }

        private void showDownloadingDialog(String taskName, String appName, Drawable icon) {
        }

        class Holder {
            ImageView appIcon;
            TextView appName = null;
            TextView localVersion = null;
            TextView remoteVersion;
            Button update_btn;
        }

        /**
         * Each callback finds the row's button through mViewHolderArray by the task ID's hash, and
         * does nothing to the UI when no row was bound for that apk.
         */
        private class DownloadManagerListener implements DownLoadListener {

            @Override
            public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
                Logger.getLogger().d("onStart," + "name=" + sqlDownLoadInfo.getTaskID());
            }

            @Override
            public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
                // Progress is written back into the TaskInfo so a later tap sees isOnDownloading
                // as true and does not restart the task.
                TaskInfo taskInfo = downLoadManager.getTaskInfo(sqlDownLoadInfo.getTaskID());
                if (taskInfo!=null) {
                    taskInfo.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
                    taskInfo.setFileSize(sqlDownLoadInfo.getFileSize());
                    taskInfo.setOnDownloading(true);
                    String taskName = sqlDownLoadInfo.getTaskID();
                    Button view = mViewHolderArray.get(taskName.hashCode());
                    if (null != view) {
                        view.setText(taskInfo.getProgress()+"%");
                    }
                }
                Logger.getLogger().d("onProgress," + "name=" + sqlDownLoadInfo.getTaskID() + ",size=" + sqlDownLoadInfo.getDownloadSize());
            }

            @Override
            public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
                Logger.getLogger().d("onStop," + "name=" + sqlDownLoadInfo.getTaskID());
                Button view = mViewHolderArray.get(sqlDownLoadInfo.getTaskID().hashCode());
                if (null != view) {
                    // A stopped task shows an empty label until progress resumes.
                    view.setText("");
                }
            }

            @Override
            public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
                Logger.getLogger().d("onSuccess," + "name=" + sqlDownLoadInfo.getTaskID());
                Button view = mViewHolderArray.get(sqlDownLoadInfo.getTaskID().hashCode());
                if (null != view) {
                    view.setText("完成");
                }
                // In the application's context: the download may end after the page is gone.
                installApp(new File(sqlDownLoadInfo.getFilePath()), MyApp.getInstance());
            }

            @Override
            public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
                Logger.getLogger().d("onError," + "name=" + sqlDownLoadInfo.getTaskID());
                Button view = mViewHolderArray.get(sqlDownLoadInfo.getTaskID().hashCode());
                if (null != view) {
                    view.setText("暂停");
                }
            }
        }
    }

    public String getFileName(String path){
        int start=path.lastIndexOf("/");
        if(start!=-1)
            return path.substring(start+1);
        else
            return null;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the application
     * context passed by onSuccess.
     */
    public void installApp(File file, Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.getLogger().d("file=" + file.getAbsolutePath());
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, "com.garsavel.launcher.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            // A failed start, for example no installer activity, is only logged.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every change to a connected network triggers a full check, so several requests can be in
     * flight; getOtaData is synchronized so their replies are parsed one at a time.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
                if (null != netWorkInfo && netWorkInfo.isConnected()) {
                    Log.d("zzj", "networkReceiver=" + netWorkInfo.getType());
                    checkUpdate();
                }
            }
        }
    };

    /**
     * Serial order: the saved "series" preference, else getDeviceSerial, else the application's
     * fallback when that gives "unknown" or empty; an exception leaves the serial empty and the
     * request is still sent. getActivity must be non-null, so this runs only while the fragment is
     * attached.
     */
    private void checkUpdate() {
        SharedPreferences preferences = getActivity().getSharedPreferences("preference", Context.MODE_PRIVATE);
        String serialNum = "";
        if (!TextUtils.isEmpty(preferences.getString("series", ""))) {
            serialNum = preferences.getString("series", "");
        } else {
            try {
                String series = getDeviceSerial();
                if ("unknown".equals(series) || TextUtils.isEmpty(series)) {
                    series = MyApp.getInstance().getDeviceSerialx();
                }
                serialNum = series;
            } catch (Exception e) { }
        }
        Log.e("FragmentOta", "checkUpdate series=" + serialNum);
        String url = CHECK_URL+"&series="+serialNum+"&deviceType=OTHER";
        final OkHttpClient httpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).build();
        final Call call = httpClient.newCall(request);
        // OkHttp runs these callbacks on its own background thread; a failure only logs and leaves
        // the current list as it is.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("zzj", "onFailure=" + e.getMessage());
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                FragmentOta.this.getOtaData(response);
            }
        });
    }

    /**
     * Runs on the OkHttp thread, so no view is touched here; the UI update is posted to mHandler.
     * An unsuccessful response is closed, and string() reads and closes the body of a successful
     * one.
     */
    private synchronized void getOtaData(Response response) throws IOException {
        Log.d("zzj", "onResponse=" + response);
        if (response.isSuccessful()) {
            String json = response.body().string();
            Log.d("zzj", "json=" + json);
            synchronized (updateList) {
                try {
                    // built here, handed to the list on the main thread: the ListView reads the list there
                    final List<AppInfo> found = new ArrayList<>();
                    JSONObject object = new JSONObject(json);
                    JSONArray jsonArray = object.getJSONArray("data");
                    PackageManager pm = MyApp.getInstance().getPackageManager();
                    // Entries for packages not installed throw NameNotFoundException inside the
                    // loop and are skipped, so one bad entry does not end parsing. A server
                    // versionCode of 12 against installed 10 is listed; 10 against 10 is not.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        object = jsonArray.optJSONObject(i);
                        String packageName = object.optString("packageName");
                        String apkName = getFileName(object.optString("url"));
                        String apkUrl = object.optString("url");
                        // A missing versionCode reads as 0, which never exceeds a non-negative
                        // installed version, so such entries are dropped.
                        int onlineVersion = object.optInt("versionCode");
                        String fileSize = Util.getPrintSize(object.optLong("fileSize"));
                        try {
                            PackageInfo packInfo = pm.getPackageInfo(packageName,0);
                            int version = packInfo.versionCode;
                            Log.d("zzj",packageName + ":update:" + onlineVersion + "--" + version);
                            if (onlineVersion > version) {
                                AppInfo appInfo = new AppInfo();
                                appInfo.packageName = packageName;
                                appInfo.appName = packInfo.applicationInfo.loadLabel(pm).toString();
                                appInfo.versionCode = onlineVersion;
                                appInfo.localVer2 = fileSize;
                                appInfo.apkName = apkName;
                                appInfo.appIcon = packInfo.applicationInfo.loadIcon(pm);
                                appInfo.url = apkUrl;
                                found.add(appInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before addAll makes each successful check replace the
                            // previous results instead of appending duplicates.
                            updateList.clear();
                            updateList.addAll(found);
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            response.close();
        }
    }

    /**
     * Tries the ro.serialno property, then the Build serial, and replaces any result that is empty
     * or shorter than 8 characters with persist.sys.serialno; for example "ABC" from the first
     * step is replaced. Build.getSerial throws SecurityException without the phone-state
     * permission, which checkUpdate catches.
     */
    public String getDeviceSerial() {
        String serial;
        serial = SystemPropertiesProxy.get(getActivity(), "ro.serialno");
        if (TextUtils.isEmpty(serial)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        }
        if (TextUtils.isEmpty(serial) || serial.length() < 8) {
            serial = SystemPropertiesProxy.get(getActivity(), "persist.sys.serialno");
        }
        return serial;
    }
}
