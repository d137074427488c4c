package com.landarix.filedownloader.download;

import com.landarix.filedownloader.download.dbcontrol.bean.SQLDownLoadInfo;

/** A task as the callers see it: its sizes, its progress and whether it is running. */
public class TaskInfo {
    final SQLDownLoadInfo info;
    private long downFileSize;
    private long fileSize;
    private boolean onDownloading;

    TaskInfo(SQLDownLoadInfo info) {
        this.info = info;
        downFileSize = info.getDownloadSize();
        fileSize = info.getFileSize();
    }

    public String getTaskID() {
        return info.getTaskID();
    }

    /** Percent 0-100 of the file downloaded; 0 while the size is not known. */
    public int getProgress() {
        return fileSize == 0 ? 0 : (int) (downFileSize * 100 / fileSize);
    }

    public boolean isOnDownloading() {
        return onDownloading;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
