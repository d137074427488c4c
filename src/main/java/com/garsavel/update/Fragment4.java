/*
 * Walks the list of relative file paths held by the hosting UpdateActivity, checks each one under
 * external storage and has the missing ones downloaded one at a time, showing download progress
 * and an index/count label. The start button checks the network and then calls downPoi at the
 * shared index position. downPoi skips files already present by advancing position and recursing,
 * and hands the first missing one to CheckFileAndDown.downFile. The download manager's listener
 * then advances position on success or error and calls downPoi again, so the walk moves from
 * callback to callback until position reaches len. isDownload marks a run in progress, so a later
 * start press resumes it rather than restarting.
 */
package com.garsavel.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garsavel.launcher.MyApp;
import com.garsavel.launcher.R;
import com.garsavel.launcher.util.CheckFileAndDown;
import com.garsavel.launcher.util.Logger;
import com.landarix.filedownloader.download.DownLoadListener;
import com.landarix.filedownloader.download.DownLoadManager;
import com.landarix.filedownloader.download.TaskInfo;
import com.landarix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;

public class Fragment4 extends Fragment{
    private View mView;
    private TextView mTextView;
    /**
     * Cast from getActivity in onCreateView, so a host that is not an UpdateActivity fails there;
     * its paths list is the work list.
     */
    private UpdateActivity mAct;

    /**
     * One manager is made per view creation, with this fragment's listener attached to all its
     * tasks, so every download callback lands in DownloadManagerListener.
     */
    private DownLoadManager downLoadManager;
    Button startBtn;
    Button stopBtn;
    private AlertDialog exitDialog;
    private AlertDialog netDialog;
    private ProgressBar pb_progressbar;
    View pro;
    TextView text_pro;
    TextView text_count;
    View tips;

    /**
     * Size of mAct.paths, refreshed by each downPoi call that finds a non-null list; it stays 0
     * until then.
     */
    int len;
    /**
     * Index of the next path to check, shared by downPoi and the listener, each of which advances
     * it by one per file found present, downloaded or failed.
     */
    int position;
    /**
     * True from a start press until a walk reaches the end of the list; stopping through the
     * dialog or exit leaves it true.
     */
    boolean isDownload;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_3, container, false);
        startBtn = mView.findViewById(R.id.start_check);
        stopBtn = mView.findViewById(R.id.stop_check);
        mAct=(UpdateActivity)getActivity();
        pb_progressbar = mView.findViewById(R.id.pb_progressbar);
        text_pro = mView.findViewById(R.id.text_pro);
        tips = mView.findViewById(R.id.tips);
        pro = mView.findViewById(R.id.pro);
        text_count = mView.findViewById(R.id.text_count);
        downLoadManager = new DownLoadManager(MyApp.getInstance());
        downLoadManager.setAllTaskListener(new DownloadManagerListener());
        // position is reset here and when start begins a new run. Pressing start again after
        // stopping continues from the same index, not from 0.
        position=0;
        isDownload=false;
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // haveNet shows the no-network dialog itself when it returns false, so a press
                // without a connection does only that.
                if(haveNet()){
                    if(!isDownload){
                        position=0;
                    }
                    isDownload=true;
                    pro.setVisibility(View.VISIBLE);
                    stopBtn.setVisibility(View.VISIBLE);
                    startBtn.setVisibility(View.GONE);
                    downPoi(position);
                    // Set after downPoi so it uses the len that call just read; with three paths
                    // where only the first is present, this shows "1/3".
                    text_count.setText(position+"/"+len);
                    Log.e("len:",""+len);
                }
            }
        });
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });

        return mView;
    }

    /**
     * The parameter shadows the field: position is the index checked by this frame, this.position
     * is the shared counter.
     */
    private void downPoi(int position){
        try {
            if(mAct.paths!=null){
                len=mAct.paths.size();
                // An index at or past the end (an empty list, or the last present file just moved
                // the counter to len) ends the run: tasks stop, views reset and a toast is shown.
                if(len>position){
                    String allPath = mAct.paths.get(position);
                    // Each entry is appended directly to the external storage root, so it is
                    // expected to begin with a separator.
                    File pathFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + allPath);
                    if(pathFile.exists()){
                        // A present file advances the counter and checks the next index by
                        // recursion before anything below runs, one stack frame per consecutive
                        // present file.
                        this.position++;
                        text_count.setText(this.position+"/"+len);
                        downPoi(this.position);
                        Log.e("position:",this.position+"+1");
                        // With three present paths, downPoi(0) recurses down to downPoi(3), which
                        // takes the end branch; while unwinding, the frame for index 2 sees po 3
                        // equal to len 3 and shows the dialog, and the frames for 1 and 0 do not.
                        int po = this.position;
                        int len = this.len;
                        Log.e("len:",len+"+1");
                        Log.e("po",po+"+1");
                        // Every frame sees the end after the walk; only the one of the last path
                        // says so.
                        if(po==len && position==len-1){
                            showDialog_sure();
                        }
                    }else {
                        // CheckFileAndDown gets the whole list, the index and this manager; the
                        // walk pauses here, and the listener's onSuccess or onError resumes it at
                        // the next index.
                        CheckFileAndDown.downFile(mAct.paths,position,downLoadManager);
                        int po = this.position;
                        int len = this.len;
                        Log.e("gwjlen:",len+"+2");
                        Log.e("gwjpo",po+"+2");
                        // this.position still equals the index just handed over unless it was
                        // advanced before downFile returned, so the dialog shows only if len had
                        // been reached by then.
                        if(po==len){
                            showDialog_sure();
                        }
                    }
                }
                else {
                    isDownload=false;
                    downLoadManager.stopAllTask();
                    stopBtn.setVisibility(View.GONE);
                    startBtn.setVisibility(View.VISIBLE);
                    pro.setVisibility(View.GONE);
                    tips.setVisibility(View.GONE);
                    Toast.makeText(getContext(),"无文件缺失请放心使用",Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Performs the same reset as the stop dialog's confirm button, without asking; isDownload and
     * position are kept, so the next start press resumes.
     */
    public void exit(){
        downLoadManager.stopAllTask();
        stopBtn.setVisibility(View.GONE);
        startBtn.setVisibility(View.VISIBLE);
        pro.setVisibility(View.GONE);
        tips.setVisibility(View.GONE);
    }
    /**
     * The relative path doubles as the task ID, which is what the listener receives through
     * info.getTaskID() and what getTaskInfo and deleteTask look up. A leftover ".tmp" file beside
     * the target is removed first; a failure there is only printed and the task is still added and
     * started.
     */
    public void downFile(String allPath,String url){
        File pathFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + allPath);
        try {
            File tempFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + allPath+".tmp");
            if(tempFile.exists()){
                Logger.getLogger().d("deleteTask="+tempFile.getAbsolutePath());
                tempFile.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        downLoadManager.setSupportBreakpoint(true);
        downLoadManager.addTask(allPath,url,pathFile.getName(), pathFile.getAbsolutePath());
        downLoadManager.startTask(allPath);
    }
    /**
     * A new dialog is built on every call instead of being cached like the exit and network
     * dialogs; since back and outside touches cannot close it, only its cancel button does.
     */
    private void showDialog_sure() {
        final AlertDialog menuDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
        View openmenuview = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_sure, null);
        TextView cancelBtn = openmenuview.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.cancel();
                menuDialog.dismiss();
            }
        });
        menuDialog.setView(openmenuview);
        menuDialog.setCancelable(false);
        menuDialog.setCanceledOnTouchOutside(false);
        menuDialog.show();
    }


    /**
     * Built on the first call and reused afterwards, so later calls only show it again. Cancel
     * just hides it; confirm stops every task and restores the start button while keeping position
     * and isDownload.
     */
    private void showExitDialog(){
        if(exitDialog!=null){
            exitDialog.show();
            return;
        }
        exitDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_exitdown, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.cancel();
            }
        });
        view.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downLoadManager.stopAllTask();
                stopBtn.setVisibility(View.GONE);
                startBtn.setVisibility(View.VISIBLE);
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
                // Returning true swallows only the search key, and setCancelable(false) keeps
                // back from closing the dialog.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        exitDialog.show();
    }
    /**
     * Cached the same way as the exit dialog. The settings button closes it only once the settings
     * screen has started; if startActivity throws, the dialog stays open.
     */
    private void showNetDialog(){
        if(netDialog!=null){
            netDialog.show();
            return;
        }
        netDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_Transparent).create();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_nonet, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                netDialog.cancel();
            }
        });
        view.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);// 跳转到系统的网络设置界面
                try {
                    startActivity(intent);
                    netDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        netDialog.setView(view);
        netDialog.setCancelable(false);
        netDialog.setCanceledOnTouchOutside(false);
        netDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        netDialog.show();
    }
    private boolean haveNet() {
        // 获取ConnectivityManager对象
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取ConnectivityManager对象对应的NetworkInfo对象
        // 获取当前的网络状态是连接还是断开
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network and takes the else branch, as does an active
        // but unavailable one.
        if (networkInfo != null && networkInfo.isAvailable()) {// 当前网络是连接的
            return true;
        } else {//当前无网络连接
            showNetDialog();
            return false;
        }
    }
    /**
     * Receives events for all tasks of the manager; success and error both move the shared
     * position forward and call downPoi, which makes this listener the loop that carries the walk
     * past each missing file.
     */
    private class DownloadManagerListener implements DownLoadListener {
        @Override
        public void onStart(SQLDownLoadInfo info) {
            Logger.getLogger().d("onStart,name=" + info.getTaskID());
        }

        @Override
        public void onProgress(SQLDownLoadInfo info, boolean isSupportBreakpoint) {
            // The TaskInfo for this ID gets the reported sizes before its percentage is read; if
            // the manager has no task for the ID, the progress views are left unchanged.
            TaskInfo task = downLoadManager.getTaskInfo(info.getTaskID());
            if(task != null){
                task.setDownFileSize(info.getDownloadSize());
                task.setFileSize(info.getFileSize());
                task.setOnDownloading(true);
                task.getProgress();
                pb_progressbar.setProgress(task.getProgress());
                text_pro.setText(task.getProgress()+"%");
                Log.e("task1:",task.getProgress()+"");
                Log.e("task1:","sql"+info.getDownloadSize());
                Log.e("task1:","sqll"+info.getFileSize());
            }
            Logger.getLogger().d("onProgress,name=" + info.getTaskID()+",size="+info.getDownloadSize());
        }

        @Override
        public void onStop(SQLDownLoadInfo info, boolean isSupportBreakpoint) {
            Logger.getLogger().d("onStop,name=" + info.getTaskID());
        }

        @Override
        public void onSuccess(SQLDownLoadInfo info) {
            Logger.getLogger().d("onSuccess,name=" + info.getTaskID());
            // With len 3 and the file at index 1 just finished, position becomes 2, the label
            // reads "2/3" and downPoi(2) runs; after the last file it becomes 3 and the else
            // branch ends the run.
            position++;
            text_count.setText(position+"/"+len);
            if(position<len){
                downPoi(position);
            }else {
                isDownload=false;
                CheckFileAndDown.isAllDownSus=true;
                // The view reset waits 2000 ms after the last file, and any exception inside it is
                // ignored.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            downLoadManager.stopAllTask();
                            stopBtn.setVisibility(View.GONE);
                            startBtn.setVisibility(View.VISIBLE);
                            pro.setVisibility(View.GONE);
                            tips.setVisibility(View.GONE);
                            Toast.makeText(MyApp.getInstance(), "文件下载完成", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                    }
                },2000);
            }
        }

        @Override
        public void onError(SQLDownLoadInfo info) {
            Logger.getLogger().d("onError,name=" + info.getTaskID());
            // The failed task is removed from the manager by its ID before moving on, so a failed
            // file does not end the batch; only position < len decides whether the walk continues.
            downLoadManager.deleteTask(info.getTaskID());
            position++;
            text_count.setText(position+"/"+len);
            if(position<len){
                downPoi(position);
            }else {
                isDownload=false;
                downLoadManager.stopAllTask();
                stopBtn.setVisibility(View.GONE);
                startBtn.setVisibility(View.VISIBLE);
                pro.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
                // Set the same way as on success: the batch has ended, though this file failed.
                CheckFileAndDown.isAllDownSus=true;
                Toast.makeText(MyApp.getInstance(),"文件下载失败",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
