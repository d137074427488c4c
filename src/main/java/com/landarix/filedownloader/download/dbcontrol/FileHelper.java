package com.landarix.filedownloader.download.dbcontrol;

import android.os.Environment;

/** The downloader's folders, each with a trailing "/". */
public class FileHelper {
    /** Finished downloads. */
    public static String baseFilePath = Environment.getExternalStorageDirectory() + "/appResource/download/";

    /** Partial downloads, kept under their file name until complete, then moved to their file path. */
    public static String getTempDirPath() {
        return Environment.getExternalStorageDirectory() + "/appResource/temp/";
    }
}
