/*
 * Keeps download tasks keyed by id, persists each one as a database row, and runs each started
 * task on a worker thread. A worker streams the url into a temp file, resuming with an HTTP Range
 * request when breakpoint support is on, and on success renames the file to the task's path. Every
 * state change comes back through post. On the main thread, post updates the sizes, frees the
 * running slot, deletes or saves the row, and then calls the listener. Workers reach the maps only
 * through post and the volatile stopped flag.
 */
package com.landarix.filedownloader.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsavel.launcher.util.Logger;
import com.landarix.filedownloader.download.dbcontrol.DataBaseHelper;
import com.landarix.filedownloader.download.dbcontrol.FileHelper;
import com.landarix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Downloads each task on a thread of its own into FileHelper.getTempDirPath() + fileName and moves
 * it to its file path when complete. Tasks are kept in the database until they succeed or are
 * deleted, and reloaded here. The listener hears, on the main thread, only this manager's runs.
 * Its methods are called on the main thread.
 */
public class DownLoadManager {
    /**
     * Message codes. The three from ON_STOP upward end a run, which is why post tests what >=
     * ON_STOP.
     */
    private static final int ON_START = 0, ON_PROGRESS = 1, ON_STOP = 2, ON_SUCCESS = 3, ON_ERROR = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DataBaseHelper db;
    /**
     * Tasks by id, in the order they were loaded or added, which is the order getAllTask returns.
     */
    private final LinkedHashMap<String, TaskInfo> tasks = new LinkedHashMap<>();
    /**
     * Workers still running, by task id. An id listed here cannot be started again until post ends
     * its run.
     */
    private final HashMap<String, DownLoader> running = new HashMap<>();
    private DownLoadListener listener;
    private boolean supportBreakpoint = true; // a task kept from an earlier run resumes from its partial data

    public DownLoadManager(Context context) {
        db = new DataBaseHelper(context);
        for (SQLDownLoadInfo info : db.getAll()) {
            tasks.put(info.getTaskID(), new TaskInfo(info));
        }
    }

    public void setAllTaskListener(DownLoadListener listener) {
        this.listener = listener;
    }

    public void setSupportBreakpoint(boolean supportBreakpoint) {
        this.supportBreakpoint = supportBreakpoint;
    }

    /** Registers a task without starting it; an id already known is left as it is. */
    public void addTask(String taskID, String url, String fileName, String filePath) {
        // A duplicate id keeps its old url, paths and partial data. To change them, delete the
        // task first.
        if (tasks.containsKey(taskID)) {
            return;
        }
        SQLDownLoadInfo info = new SQLDownLoadInfo(taskID, url, fileName, filePath, 0, 0);
        tasks.put(taskID, new TaskInfo(info));
        // The row is written at once, so a task that was added but never started is still reloaded
        // after a restart.
        db.save(info);
    }

    public void startTask(String taskID) {
        TaskInfo task = tasks.get(taskID);
        if (task == null || running.containsKey(taskID)) {
            return;
        }
        // The breakpoint setting in force now is fixed for this run. Changing it later does not
        // affect the run.
        DownLoader downLoader = new DownLoader(task, supportBreakpoint);
        running.put(taskID, downLoader);
        task.setOnDownloading(true);
        new Thread(downLoader).start();
    }

    public void stopAllTask() {
        for (DownLoader downLoader : running.values()) {
            // Only sets the flag. Each worker stops at its next read and reports ON_STOP through
            // post, which then removes it from running.
            downLoader.stopped = true;
        }
    }

    public void deleteTask(String taskID) {
        DownLoader downLoader = running.get(taskID);
        if (downLoader != null) {
            downLoader.stopped = true;
        }
        // The entry is removed now, so the stopped run's final post sees kept as false and neither
        // saves nor deletes a row.
        TaskInfo task = tasks.remove(taskID);
        if (task != null) {
            db.delete(taskID);
            // Only the temp file is removed. A finished file at the file path stays.
            new File(FileHelper.getTempDirPath() + task.info.getFileName()).delete();
        }
    }

    public TaskInfo getTaskInfo(String taskID) {
        return tasks.get(taskID);
    }

    public ArrayList<TaskInfo> getAllTask() {
        return new ArrayList<>(tasks.values());
    }

    /** Brings a run's state to the main thread: the sizes, the end of the run, then the callback. */
    private void post(final DownLoader downLoader, final int what, final long downloadSize, final long fileSize) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskInfo task = downLoader.task;
                SQLDownLoadInfo info = task.info;
                info.setDownloadSize(downloadSize);
                info.setFileSize(fileSize);
                task.setDownFileSize(downloadSize);
                task.setFileSize(fileSize);
                // False when the task was deleted, or replaced by another under the same id, while
                // this run was going.
                boolean kept = tasks.get(info.getTaskID()) == task;
                if (what >= ON_STOP) {
                    // Removes the slot only if it still belongs to this run.
                    if (running.get(info.getTaskID()) == downLoader) {
                        running.remove(info.getTaskID());
                    }
                    task.setOnDownloading(false);
                    // A finished task leaves both the map and the database. A stopped or failed
                    // one is saved with its sizes so a later run can resume.
                    if (what == ON_SUCCESS && kept) {
                        tasks.remove(info.getTaskID());
                        db.delete(info.getTaskID());
                    } else if (kept) {
                        db.save(info);
                    }
                }
                if (listener == null) {
                    return;
                }
                switch (what) {
                    case ON_START:
                        listener.onStart(info);
                        break;
                    case ON_PROGRESS:
                        listener.onProgress(info, downLoader.breakpoint);
                        break;
                    case ON_STOP:
                        listener.onStop(info, downLoader.breakpoint);
                        break;
                    case ON_SUCCESS:
                        listener.onSuccess(info);
                        break;
                    default:
                        listener.onError(info);
                }
            }
        });
    }

    private class DownLoader implements Runnable {
        final TaskInfo task;
        final boolean breakpoint;
        final String url;
        final String tempPath;
        final String filePath;
        final long knownSize;
        volatile boolean stopped;

        DownLoader(TaskInfo task, boolean breakpoint) {
            this.task = task;
            this.breakpoint = breakpoint;
            url = task.info.getUrl();
            tempPath = FileHelper.getTempDirPath() + task.info.getFileName();
            filePath = task.info.getFilePath();
            knownSize = task.info.getFileSize();
        }

        @Override
        public void run() {
            File temp = new File(tempPath);
            // Resumes from the temp file's length: e.g. 300000 bytes already on disk gives Range
            // bytes=300000-. With breakpoint off, the download starts over.
            long done = breakpoint && temp.exists() ? temp.length() : 0;
            long size = knownSize;
            post(this, ON_START, done, size);
            int what;
            HttpURLConnection conn = null;
            try {
                temp.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                // A 200 reply sends the whole file, so counting restarts at 0 and the temp file is
                // overwritten rather than appended. Any code other than 200 or 206 fails the run.
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                int length = conn.getContentLength();
                // Content-Length counts only the bytes still to come, so the total is done plus
                // that length. An unknown length (-1) gives size 0, which turns off the
                // completeness check. E.g. done 300000 and length 700000 give 1000000.
                size = length < 0 ? 0 : done + length;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(temp, done > 0);
                try {
                    byte[] buffer = new byte[8192];
                    long posted = -1;
                    int n;
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // the first block, then about every 1 % (64 KB at least)
                        if (posted < 0 || done - posted >= Math.max(size / 100, 65536)) {
                            // Progress is posted for the first block, then whenever 1% of size or
                            // 64 KB has passed, whichever is larger. For a 10485760-byte file that
                            // is every 104857 bytes.
                            posted = done;
                            post(this, ON_PROGRESS, done, size);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A stopped run keeps its temp file for a later resume.
                if (stopped) {
                    what = ON_STOP;
                } else {
                    if (size > 0 && done != size) {
                        throw new IOException("incomplete: " + done + "/" + size);
                    }
                    // When the length was unknown, the number of bytes read becomes the file size.
                    size = done;
                    File file = new File(filePath);
                    file.getParentFile().mkdirs();
                    file.delete();
                    if (!temp.renameTo(file)) {
                        throw new IOException("cannot move to " + filePath);
                    }
                    what = ON_SUCCESS;
                }
            } catch (IOException e) {
                Logger.getLogger().e("download " + url + ": " + e);
                // An exception thrown after stopped was set is reported as ON_STOP, not ON_ERROR.
                what = stopped ? ON_STOP : ON_ERROR;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Sends the run's ending message with its final byte counts. post then frees the
            // running slot.
            post(this, what, done, size);
        }
    }
}
