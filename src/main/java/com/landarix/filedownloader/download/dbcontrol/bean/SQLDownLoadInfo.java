/*
 * Holds one download task's record. The task ID, URL, file name and file path are fixed when the
 * object is built, while the downloaded byte count and the total size keep setters, so progress
 * can be written into the same object as the transfer runs.
 */
package com.landarix.filedownloader.download.dbcontrol.bean;

/** One task as it is kept in the database and passed to the listener. */
public class SQLDownLoadInfo {
    private final String taskID;
    private final String url;
    private final String fileName;
    private final String filePath;
    private long downloadSize;
    private long fileSize;

    /**
     * Takes every field at once. Only downloadSize and fileSize can change afterwards; the four
     * strings are final, so a task with another URL or path needs a new object.
     */
    public SQLDownLoadInfo(String taskID, String url, String fileName, String filePath, long downloadSize, long fileSize) {
        this.taskID = taskID;
        this.url = url;
        this.fileName = fileName;
        this.filePath = filePath;
        this.downloadSize = downloadSize;
        this.fileSize = fileSize;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
