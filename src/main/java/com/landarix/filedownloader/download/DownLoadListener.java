package com.landarix.filedownloader.download;

import com.landarix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

/**
 * A manager's callbacks, on the main thread: onStart, onProgress any number of times, then one of
 * onSuccess, onError or onStop.
 */
public interface DownLoadListener {
    void onStart(SQLDownLoadInfo sqlDownLoadInfo);

    void onProgress(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

    void onStop(SQLDownLoadInfo sqlDownLoadInfo, boolean isSupportBreakpoint);

    void onSuccess(SQLDownLoadInfo sqlDownLoadInfo);

    void onError(SQLDownLoadInfo sqlDownLoadInfo);
}
