package com.landarix.ziputil;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * An archive format. Its work runs on the calling thread; it posts the listener's callbacks to the
 * main thread through mHandler.
 */
public abstract class BaseArchiver {

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract void doUnArchiver(String srcPath, String destPath, String password, IArchiverListener listener);

    public abstract void doArchiver(File[] files, String destPath);
}
