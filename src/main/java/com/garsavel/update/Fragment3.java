/*
 * Checks the device's files against a list from a server and fetches the missing ones, one file at
 * a time. A click on start_check runs checkFiles, whose OkHttp callback parses the reply's data
 * array, fills the activity's shared paths list with the missing files and reports to mHandler,
 * which switches the buttons and progress views. The go_down button hands off to the activity's
 * goDown, and DownloadManagerListener walks paths by index, starting the next file after each
 * success or error until size is reached. The cancheck flag is shared: stopping a check clears it
 * so a late reply is ignored, and the next start sets it again.
 */
package com.garsavel.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavel.launcher.MyApp;
import com.garsavel.launcher.R;
import com.garsavel.launcher.util.CheckFileAndDown;
import com.garsavel.launcher.util.Logger;
import com.garsavel.launcher.util.Util;
import com.garsavel.launcher.util.SharedPreferencesUtil;
import com.garsavel.utils.ToastUtil;
import com.landarix.filedownloader.download.DownLoadListener;
import com.landarix.filedownloader.download.DownLoadManager;
import com.landarix.filedownloader.download.TaskInfo;
import com.landarix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment3 extends Fragment implements View.OnClickListener {

    /**
     * The reply must be a JSON object holding a data array; anything else counts as a failed
     * check.
     */
    private static final String CHECK_URL = Util.API_HOST + "/api/jxwota/ansystem/check?apkIsbn=znyzpbosptv5&version=5.0";
    Button start_check, stop_check, go_down;
    /**
     * Cleared by a stop or by the end of a batch; onResponse drops any reply that arrives while it
     * is false.
     */
    boolean cancheck;
    TextView result, tip, tips;
    View pro;
    private View mView;
    TextView text_pro, text_count;
    ProgressBar pb_progressbar;
    Thread thread;
    private DownLoadManager downLoadManager;
    /**
     * position is the index in mAct.paths of the file now downloading, and size is the count of
     * missing files found by the last check.
     */
    private int position, size;
    /**
     * True from the moment downPoi starts a file until the last file of the batch finishes.
     */
    public boolean isDownload;
    private UpdateActivity mAct;
    private AlertDialog exitDialog;


    /**
     * Shows the dialog_update_sure layout; because back and outside touches are turned off, only
     * its cancel_btn can close it.
     */
    private void showDialog_sure() {
        final AlertDialog menuDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_sure, null);
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.cancel();
                menuDialog.dismiss();
            }
        });
        menuDialog.setView(view);
        menuDialog.setCancelable(false);
        menuDialog.setCanceledOnTouchOutside(false);
        menuDialog.show();
    }

    /**
     * Shown when a check finds nothing missing; as with the dialog above, only cancel_btn closes
     * it.
     */
    private void showDialog() {
        final AlertDialog menuDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);

        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.cancel();
                menuDialog.dismiss();
            }
        });
        menuDialog.setView(view);
        menuDialog.setCancelable(false);
        menuDialog.setCanceledOnTouchOutside(false);
        menuDialog.show();
    }


    /**
     * A Handler made without a Looper binds to the thread that builds the fragment, so UI changes
     * requested from the OkHttp callback thread run there. Code 0 resets the count, 1 shows the
     * result of a check, and 2 shows a failed check.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                int progress = msg.arg1;

                // With len at 1 and the arg1 of 0 sent by onResponse, this gives 0, so the views
                // read "0%" and "0/1".
                int now = progress * 100 / len;
                text_pro.setText(now + "%");
                text_count.setText(progress + "/" + len);
                pb_progressbar.setProgress(now);
            } else if (msg.what == 1) {
                pro.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                stop_check.setVisibility(View.GONE);
                // A reply that does not parse is sent as what 2, so an empty paths here means that
                // nothing is missing.
                if (mAct.paths.size() == 0) {
                    // The reply can arrive after the fragment has left its activity, and building
                    // the dialog needs getActivity().
                    if (isAdded()) {
                        showDialog();
                    }

                    tip.setVisibility(View.GONE);
                    start_check.setVisibility(View.VISIBLE);
                    go_down.setVisibility(View.GONE);
                } else {
                    tip.setVisibility(View.VISIBLE);
                    result.setText(msg.obj.toString());
                    go_down.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 2) {
                pro.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                stop_check.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                start_check.setVisibility(View.VISIBLE);
                go_down.setVisibility(View.GONE);
                // Restores the idle layout, the same as after an empty result, and tells the user
                // to check the network.
                ToastUtil.showTextToastDia(MyApp.getInstance(), "校验失败，请检查网络!");
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up here, so mHandler and the listener can only run after this
        // point.
        mView = inflater.inflate(R.layout.fragment_2, container, false);

        pb_progressbar = (ProgressBar) mView.findViewById(R.id.pb_progressbar);
        start_check = (Button) mView.findViewById(R.id.start_check);
        stop_check = (Button) mView.findViewById(R.id.stop_check);
        go_down = (Button) mView.findViewById(R.id.go_down);
        text_pro = (TextView) mView.findViewById(R.id.text_pro);
        text_count = (TextView) mView.findViewById(R.id.text_count);
        tip = (TextView) mView.findViewById(R.id.tip);
        tips = (TextView) mView.findViewById(R.id.tips);
        isDownload = false;
        // The host must be an UpdateActivity; its paths list is shared with the activity's goDown.
        mAct = (UpdateActivity) getActivity();
        cancheck = true;
        //创建下载管理器
        downLoadManager = new DownLoadManager(MyApp.getInstance());
        // Every task event reaches this listener, which is what chains one download to the next.
        downLoadManager.setAllTaskListener(new DownloadManagerListener());
        go_down.setVisibility(View.GONE);
        result = (TextView) mView.findViewById(R.id.result);
        pro = mView.findViewById(R.id.pro);
        start_check.setOnClickListener(this);
        stop_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        go_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sadf", "onClick: ::" + isDownload);
                ((UpdateActivity) getActivity()).goDown();
            }
        });

        return mView;
    }

    /**
     * Because the thread only enqueues the request, clearing cancheck is what makes onResponse
     * drop a reply still in flight.
     */
    public void exit() {
        if (thread != null) {
            thread.interrupt();
        }
        cancheck = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        // Set back to true when a batch ends; while it is false no new check starts and a wait
        // toast is shown instead.
        if (CheckFileAndDown.isAllDownSus) {
            pro.setVisibility(View.VISIBLE);
            start_check.setVisibility(View.GONE);
            stop_check.setVisibility(View.VISIBLE);
            cancheck = true;
            tips.setVisibility(View.VISIBLE);
            // checkFiles returns as soon as the call is enqueued, so this thread ends quickly and
            // the request itself runs on OkHttp's threads.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    checkFiles();
                }
            });
            thread.start();
        } else {
            ToastUtil.showTextToastDia(MyApp.getInstance(), "正在下载文件,请稍等...");
        }
    }

    /**
     * Divisor of the percentage in mHandler; it starts at 1, which keeps that division from being
     * by zero.
     */
    int len = 1;

    /**
     * A network failure posts code 2; a reply that arrives after a stop is closed without any
     * message.
     */
    public void checkFiles() {


        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(CHECK_URL)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("zszj", "onFailure=" + e.getMessage());
                Message message = mHandler.obtainMessage();
                message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("zszj", "onResponse=" + response.toString());
                // A check the user stopped shows nothing.
                if (!cancheck) {
                    response.close();
                    return;
                }

                // Reads the whole body as one string, which also closes the response.
                String responseBody = response.body().string();


                // Resets the percentage and count views before the new result is shown.
                mHandler.sendEmptyMessage(0);
                // Cleared before parsing so that a reply that fails to parse leaves no stale paths
                // from an earlier check.
                mAct.paths.clear();


                StringBuilder builder = new StringBuilder();

                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    JSONArray array = jsonObject.getJSONArray("data");
                    // The raw reply is stored once it parsed: downFile finds each path's url in it.
                    SharedPreferencesUtil.putSpString(MyApp.getInstance(), CheckFileAndDown.SP_FILE_ARRAY, responseBody);
                    Log.i("zszj", "JSONArray: " + array.toString());
                    // The list is replaced, not filled in place, so anything holding the old list
                    // will not see the new result.
                    mAct.paths = CheckFileAndDown.findMissingFiles(getContext(), array);
                    // Kept so the download listener knows when the batch is done.
                    size = mAct.paths.size();
                    for (int i = 0; i < size; i++) {
                        builder.append(mAct.paths.get(i) + " 文件缺少\n");
                    }
                    Log.d("zszj", "onResponse=try" + builder.toString());
                } catch (JSONException e) {
                    Log.d("zszj", "onResponse=catch");
                    e.printStackTrace();
                    // an error body or bad JSON: the check failed
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                //发送data
                Message message = mHandler.obtainMessage();

                message.what = 1;
                // The builder is sent as is, and mHandler shows its toString(); with no missing
                // files it is empty and is not shown.
                message.obj = builder;
                mHandler.sendMessage(message);
            }
        });
    }


    /**
     * An index at or past size does nothing; otherwise the download of paths[position] is started
     * with the shared manager, and its events come back to DownloadManagerListener.
     */
    private void downPoi(int position) {
        if (size > position) {
            isDownload = true;
            CheckFileAndDown.downFile(mAct.paths, position, downLoadManager);
            Log.e("gwj", "下载");
        }

    }

    /**
     * The path is joined straight onto the storage root, so it has to carry its own leading
     * separator: "/a/b.bin" becomes "<root>/a/b.bin". The same path is also used as the task id.
     */
    public void downFile(String path, String downloadUrl) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path);
        try {
            // Any finished file and any partial ".tmp" copy at this path are removed first, so the
            // task starts from an empty file; a failure here is only logged.
            if (file.exists()) {
                Logger.getLogger().d("deleteTask=" + file.getAbsolutePath());
                file.delete();
            }
            File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + path + ".tmp");
            if (file1.exists()) {
                Logger.getLogger().d("deleteTask=" + file1.getAbsolutePath());
                file1.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set on the manager before the task is added.
        downLoadManager.setSupportBreakpoint(true);
        // The task id is the path, which is what getTaskID returns in the listener's callbacks.
        downLoadManager.addTask(path, downloadUrl, file.getName(), file.getAbsolutePath());
        downLoadManager.startTask(path);
    }

    private void showExitDialog() {
        // The dialog is built once and reused, so its listeners capture this fragment's views for
        // as long as it lives.
        if (exitDialog != null) {
            exitDialog.show();
        } else {
            exitDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();

            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_exit, null);
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.cancel();
                }
            });

            view.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the check: a reply that is still pending is dropped because cancheck
                    // is false, and the layout goes back to its idle state.
                    if (thread != null) {
                        thread.interrupt();
                    }
                    cancheck = false;
                    stop_check.setVisibility(View.GONE);
                    start_check.setVisibility(View.VISIBLE);
                    pro.setVisibility(View.GONE);
                    tips.setVisibility(View.GONE);
                    exitDialog.cancel();
                }
            });

            exitDialog.setView(view);
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Swallow the search key so it cannot dismiss the dialog
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            });
            exitDialog.show();
        }
    }


    /**
     * Its callbacks touch views directly, as well as reading and changing position, size and the
     * paths list owned by the activity.
     */
    private class DownloadManagerListener implements DownLoadListener {
        @Override
        public void onStart(SQLDownLoadInfo sqlDownLoadInfo) {
            //开始下载回调
            Logger.getLogger().d("onStart,name=" + sqlDownLoadInfo.getTaskID());
        }

        @Override
        public void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
            //更新进度（同一个下载任务会被回调多次）
            TaskInfo info = downLoadManager.getTaskInfo(sqlDownLoadInfo.getTaskID());
            if (info != null) {
                info.setDownFileSize(sqlDownLoadInfo.getDownloadSize());
                info.setFileSize(sqlDownLoadInfo.getFileSize());
                info.setOnDownloading(true);

                // The bar and percentage show the current file only; text_count shows how far the
                // batch has got.
                pb_progressbar.setProgress(info.getProgress());
                text_pro.setText(info.getProgress() + "%");

            }
            Logger.getLogger().d("onProgress,name=" + sqlDownLoadInfo.getTaskID() + ",size=" + sqlDownLoadInfo.getDownloadSize());

        }

        @Override
        public void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint) {
            //このダウンロードタスクは一時停止に成功した（一時停止ボタンまたはタスクは一時停止を呼び出すと、このコールバックの対角線停止に成功）
            Logger.getLogger().d("onStop,name=" + sqlDownLoadInfo.getTaskID());
        }

        @Override
        public void onSuccess(SQLDownLoadInfo sqlDownLoadInfo) {
            //このタスクのダウンロードは成功しました（ダウンロードのすべてのデータを受信しました）
            Logger.getLogger().d("onSuccess,name=" + sqlDownLoadInfo.getTaskID() + ",position=" + position);
            // Files are downloaded one after another: each success starts the next index. Example:
            // with size 3, position goes 0→1→2→3 and the third success ends the batch; it goes
            // back to 0 for the next batch.
            position++;
            // With size 3, the second success shows "2/3" and starts index 2.
            text_count.setText(position + "/" + size);
            if (position < size) {
                downPoi(position);
            } else {
                isDownload = false;
                cancheck = false;
                stop_check.setVisibility(View.GONE);
                start_check.setVisibility(View.VISIBLE);
                go_down.setVisibility(View.GONE);
                pro.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                position = 0;
                // Reopens start_check's gate in onClick so a new check can run.
                CheckFileAndDown.isAllDownSus = true;
            }
        }

        @Override
        public void onError(SQLDownLoadInfo sqlDownLoadInfo) {
            //下载過程で、エラー回調を送信
            Logger.getLogger().d("onError,name=" + sqlDownLoadInfo.getTaskID());
            // A failed file is dropped from the manager and counted as done, so one error skips
            // that file instead of stopping the batch; the rest mirrors onSuccess.
            downLoadManager.deleteTask(sqlDownLoadInfo.getTaskID());
            position++;
            text_count.setText(position + "/" + size);
            if (position < size) {
                downPoi(position);
            } else {
                isDownload = false;
                cancheck = false;
                stop_check.setVisibility(View.GONE);
                start_check.setVisibility(View.VISIBLE);
                go_down.setVisibility(View.GONE);
                pro.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                position = 0;
                // After an error the batch ends the same way as after a success, so the gate
                // reopens even if some files never arrived.
                CheckFileAndDown.isAllDownSus = true;
            }
        }
    }
}
