/*
 * Lists installed apps for which a server offers a newer build, downloads the chosen APK and hands
 * it to the system installer. When a network connection comes up, networkReceiver calls
 * checkUpdate, whose OkHttp callback parses the reply in getOtaData on a worker thread and posts
 * the result to mHandler on the main thread, which swaps it into updateList and shows either the
 * list or the tips image. Tapping a row's button installs a matching archive already on disk,
 * restarts an existing download task, or starts a new one. DownloadManagerListener finds the row's
 * button through mViewHolderArray by APK-name hash to show progress, and installs on success.
 * packageAddedReceiver drops a row once its package is installed.
 */
package com.garsavel.update;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.landarix.filedownloader.download.DownLoadListener;
import com.landarix.filedownloader.download.DownLoadManager;
import com.landarix.filedownloader.download.TaskInfo;
import com.landarix.filedownloader.download.dbcontrol.FileHelper;
import com.landarix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1 extends Fragment {
    private ListView otaListView;
    ImageView tips;
    /**
     * Fixed query sent by checkUpdate; the JSON "data" array it returns drives getOtaData.
     */
    private static final String CHECK_URL =Util.API_HOST+"/api/jxwota/apk/check?apkIsbn=znyzpbosptv5&version=5.0";
    /**
     * Backs OtaAdapter and doubles as the lock in getOtaData and removeInstalledPackage; its
     * contents are only replaced on the main thread, where the ListView reads them.
     */
    private List<AppInfo> updateList;
    private OtaAdapter mOtaAdapter;
    private View mView;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. What = 0
     * comes from removeInstalledPackage and what = 1 from a refresh in getOtaData; both show the
     * list when it has rows and the tips image when it is empty.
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
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_1, container, false);
        otaListView = (ListView) mView.findViewById(R.id.ota_list);
        tips = (ImageView) mView.findViewById(R.id.tips);
        // updateList and mViewHolderArray must exist before the receivers below are registered,
        // since a broadcast can arrive as soon as registration is done.
        updateList = new ArrayList<AppInfo>();
        mOtaAdapter = new OtaAdapter();
        otaListView.setAdapter(mOtaAdapter);
        mViewHolderArray = new SparseArray<Button>();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current network
        // state at once; when already connected, this is what runs the first checkUpdate.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(networkReceiver, intentFilter);

        //安装成功接受者
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        // PACKAGE_ADDED intents carry a package: URI, so without this data scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        getContext().registerReceiver(packageAddedReceiver, filter);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in onCreateView; each new view registers again, so both
        // sides must stay in step or the receivers leak or unregister fails.
        getContext().unregisterReceiver(networkReceiver);
        getContext().unregisterReceiver(packageAddedReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * getPackageInfo throws if the package is not installed, and that exception propagates to the
     * caller.
     */
    public int getVersionCode(String packageName) throws Exception {
        PackageManager packageManager = MyApp.getInstance().getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
        return packageInfo.versionCode;
    }

    /**
     * 从服务端获取最新的版本数据
     */
    private void checkUpdate() {
        // A new client is built on each call, so every connectivity event sends its own request.
        // The callback runs on an OkHttp worker thread, and onFailure only logs, leaving the
        // current list as it is.
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(CHECK_URL)
                .build();

        okhttp3.Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.d("zzj", "onFailure=" + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                getOtaData(response);
            }
        });

    }

    /**
     * Keyed by apkName.hashCode(); the apkName is also the download task ID, so the listener can
     * reach a row's button from the task alone. With recycled rows, a key maps to whichever button
     * last showed that app.
     */
    SparseArray<Button> mViewHolderArray;
    public void installApp(File file, Context context){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.getLogger().d("file=" + file.getAbsolutePath());
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.garsavel.launcher.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds one DownLoadManager built on the application context, with one listener for all tasks,
     * so downloads are not tied to this view.
     */
    class OtaAdapter extends BaseAdapter {
        Dialog alertDialog = null;
        TextView tv;
        private DownLoadManager downLoadManager;

        public OtaAdapter() {
            downLoadManager = new DownLoadManager(MyApp.getInstance());
            downLoadManager.setAllTaskListener(new DownloadManagerListener());
        }

        @Override
        public int getCount() {
            return updateList.size();
        }

        @Override
        public Object getItem(int i) {
            return updateList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            View contentView = null;
            final Holder holder;
            // View-holder pattern: lookups happen only when a row is inflated, and recycled rows
            // reuse the cached widgets through the tag.
            if (view == null) {
                holder = new Holder();
                contentView = LayoutInflater.from(getContext()).inflate(R.layout.activity_ota, null);
                holder.appIcon = (ImageView) contentView.findViewById(R.id.aapIcon);
                holder.appName = (TextView) contentView.findViewById(R.id.aapName);
                holder.localVersion = (TextView) contentView.findViewById(R.id.current_version);
                holder.remoteVersion = (TextView) contentView.findViewById(R.id.remote_version);
                holder.update_btn = (Button) contentView.findViewById(R.id.update);
                contentView.setTag(holder);
            } else {
                contentView = view;
                holder = (Holder) view.getTag();
            }
            final AppInfo appInfo = updateList.get(i);
            holder.appIcon.setBackground(appInfo.appIcon);
            holder.appName.setText(appInfo.appName);
            holder.localVersion.setText(appInfo.versionCode + "");
            holder.remoteVersion.setText(appInfo.localVer2 + "");
            // Re-pointed on every bind so progress callbacks update the button that currently
            // shows this app.
            mViewHolderArray.put(appInfo.apkName.hashCode(), holder.update_btn);
            holder.update_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PackageManager pm = getContext().getPackageManager();
                    String out_file = FileHelper.baseFilePath + appInfo.apkName;
                    // Returns null when the file is missing or cannot be parsed as an APK.
                    android.content.pm.PackageInfo archiveInfo = pm.getPackageArchiveInfo(out_file, PackageManager.GET_ACTIVITIES);
                    Log.d("zzj", "archiveInfo:" + archiveInfo);
                    // Downloads unless the file on disk is an archive of the same package at least
                    // as new as the offered versionCode. For example, if 12 is offered and the
                    // archive has 11, it downloads; if the archive has 12 with the same package
                    // name, it installs directly.
                    if (archiveInfo == null || appInfo.versionCode > archiveInfo.versionCode || !appInfo.packageName.equals(archiveInfo.packageName)) {
                        TaskInfo taskInfo = downLoadManager.getTaskInfo(appInfo.apkName);
                        Log.d("zzj", "taskInfo:" + taskInfo);
                        // If a task already exists for this name, it is restarted only when idle
                        // and no second task is added; the return skips downInstallApk.
                        if (taskInfo != null) {
                            Log.d("zzj", "isOnDownloading:" + taskInfo.isOnDownloading());
                            if (!taskInfo.isOnDownloading()) {
                                downLoadManager.startTask(appInfo.apkName);
                            }
                            showDownloadingDialog(appInfo.apkName,appInfo.appName,appInfo.appIcon);
                            return;
                        }
                        downInstallApk(appInfo.apkName, appInfo.url,appInfo.appName, appInfo.appIcon);
                    } else {
                        installApp(new File(out_file),getContext());
                    }
                }
            });
            return contentView;
        }
        /**
         * Leftovers in the temp directory are removed first, both the file and its name without
         * ".apk" (for "app.apk", also "app"), so the new task does not build on stale data. The
         * task ID is fileName, and the target path is under baseFilePath, which is the path the
         * tap handler checks for an existing archive.
         */
        public void downInstallApk(String fileName, String url, String appName,Drawable drawable) {
            try {
                File out_file = new File(FileHelper.getTempDirPath() + fileName);
                File file1 = new File(FileHelper.getTempDirPath() + fileName.replace(".apk", ""));
                if (out_file.exists()) {
                    Logger.getLogger().d("deleteTask=" + out_file.getAbsolutePath());
                    out_file.delete();
                }
                if (file1.exists()) {
                    Logger.getLogger().d("deleteTask=" + file1.getAbsolutePath());
                    file1.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //支持断点续传
            downLoadManager.setSupportBreakpoint(true);
            //文件名字，文件下载地址
            downLoadManager.addTask(fileName, url, fileName.replace(".apk", ""), FileHelper.baseFilePath +fileName);
            downLoadManager.startTask(fileName);
            showDownloadingDialog(fileName,appName,drawable);
        }
        private void showDownloadingDialog(String fileName,String appName,Drawable drawable){
        }
        class Holder{
            ImageView appIcon;
            TextView appName = null;
            TextView localVersion = null;
            TextView remoteVersion = null;
            Button update_btn;
        }
        /**
         * Every callback identifies the app by task ID, which equals apkName, and finds the row's
         * button through mViewHolderArray; a row that has scrolled away still gets the text unless
         * its button was reused.
         */
        private class DownloadManagerListener implements DownLoadListener {
            @Override
            public void onStart(SQLDownLoadInfo task) {
                Logger.getLogger().d("onStart,name=" + task.getTaskID());
            }
            @Override
            public void onProgress(SQLDownLoadInfo task, boolean fromBreakPoint) {
                // Sizes are copied into the TaskInfo so getProgress can give a percentage, and
                // setOnDownloading(true) makes a later tap skip startTask for a running task.
                TaskInfo taskInfo = downLoadManager.getTaskInfo(task.getTaskID());
                if (taskInfo != null) {
                    taskInfo.setDownFileSize(task.getDownloadSize());
                    taskInfo.setFileSize(task.getFileSize());
                    taskInfo.setOnDownloading(true);
                    Button button = mViewHolderArray.get(task.getTaskID().hashCode());
                    if (button != null) {
                        button.setText(taskInfo.getProgress() + "%");
                    }
                }
                Logger.getLogger().d("onProgress,name=" + task.getTaskID() + ",size=" + task.getDownloadSize());
            }
            @Override
            public void onStop(SQLDownLoadInfo task, boolean fromBreakPoint) {
                Logger.getLogger().d("onStop,name=" + task.getTaskID());
                // Clears the progress text so the row no longer shows a stale percentage.
                Button button = mViewHolderArray.get(task.getTaskID().hashCode());
                if (button != null) {
                    button.setText("");
                }
            }
            @Override
            public void onSuccess(SQLDownLoadInfo task) {
                Logger.getLogger().d("onSuccess,name=" + task.getTaskID());
                Button button = mViewHolderArray.get(task.getTaskID().hashCode());
                if (button != null) {
                    // Marks the row as finished before the installer is launched below.
                    button.setText("完成");
                }
                //下载完成后，自动安装。
                // In the application's context: the download may end after the page is gone.
                installApp(new File(task.getFilePath()), MyApp.getInstance());
            }
            @Override
            public void onError(SQLDownLoadInfo task) {
                Logger.getLogger().d("onError,name=" + task.getTaskID());
                // Replaces the percentage with a pause label; a later tap finds the existing task
                // and restarts it if it is not downloading.
                Button button = mViewHolderArray.get(task.getTaskID().hashCode());
                if (button != null) {
                    button.setText("暂停");
                }
            }
        }
    }

    private BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
                // For a package: URI, the scheme-specific part is the bare package name.
                String dataString = intent.getData().getSchemeSpecificPart();
                Log.d("zzj", "removeInstalledPackage=" + dataString);
                removeInstalledPackage(dataString);
            }
        }
    };
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every connect event runs a fresh check, and its result replaces the whole list.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    Log.d("zzj", "networkReceiver=" + networkInfo.getType());
                    checkUpdate();
                }
            }
        }
    };


    /**
     * Runs on the main thread, where receivers are delivered, so the list can be changed in place
     * here.
     */
    private void removeInstalledPackage(final String packageName) {
        synchronized (updateList) {
            for (AppInfo appInfo : updateList) {
                if (appInfo.packageName.equals(packageName)) {
                    // Returning right after the removal ends the for-each loop before its iterator
                    // can throw for the change. Only the first matching row goes, which is enough
                    // because getOtaData adds at most one row per JSON entry.
                    updateList.remove(appInfo);
                    mHandler.sendEmptyMessage(0);
                    return;
                }
            }
        }
    }

    private static boolean isPlainFileName(String name) {
        // Accepts only a bare name with no directory part, because the name is appended to
        // download directories. For example, "../x.apk" fails because getName() returns "x.apk".
        return !".".equals(name) && !"..".equals(name) && name.equals(new File(name).getName());
    }

    /**
     * Runs on the OkHttp thread. string() reads the whole body and closes it, so only the
     * unsuccessful branch closes the response explicitly.
     */
    private synchronized void getOtaData(Response response) throws IOException {
        Log.d("zzj", "onResponse=" + response);
        if (response.isSuccessful()) {
            String json = response.body().string();
            Log.d("zzj", "json=" + json);
            synchronized (updateList) {

                try {
                    // built here, handed to the list on the main thread: the ListView reads the list there
                    final List<AppInfo> found = new ArrayList<AppInfo>();
                    JSONObject resultObject = new JSONObject(json);
                    // A reply without a "data" array throws JSONException, which is only printed,
                    // so the list stays as it was.
                    JSONArray jsonArray = resultObject.getJSONArray("data");
                    PackageManager pm = MyApp.getInstance().getPackageManager();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String packName = jsonObject.optString("packageName");
                        String apkName = jsonObject.optString("fileName");
                        if (!isPlainFileName(apkName)) {
                            Log.d("zzj", "skip fileName=" + apkName);
                            continue;
                        }
                        String url = jsonObject.optString("url");
                        int versionCode = jsonObject.optInt("versionCode");
                        long fileSize = jsonObject.optLong("fileSize");
                        // The value shown as the remote version is the formatted file size, not a
                        // version string.
                        String remoteVersion = Util.getPrintSize(fileSize);
                        try {
                            // Throws for apps that are not installed, and the inner catch skips
                            // that entry, so only installed apps can be listed.
                            PackageInfo packageInfo = pm.getPackageInfo(packName, 0);
                            int localVersionCode = packageInfo.versionCode;
                            Log.d("zzj",packName+ ":update:" + versionCode + "--" + localVersionCode);

                            //本地的小于线上的，加入到更新列表里面
                            if (versionCode > localVersionCode) {
                                AppInfo appInfo = new AppInfo();
                                appInfo.packageName = packName;
                                appInfo.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                                // Holds the server's code, which the row shows and which the tap
                                // handler compares with a downloaded archive's code.
                                appInfo.versionCode = versionCode;
                                appInfo.localVer2 = remoteVersion;
                                appInfo.apkName = apkName;
                                appInfo.appIcon = packageInfo.applicationInfo.loadIcon(pm);
                                appInfo.url = url;
                                found.add(appInfo);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The list is replaced on the main thread and refreshed there. Clearing it
                    // first means an update that has disappeared from the server also disappears
                    // from the list.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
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
}
