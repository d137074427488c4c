package com.landarix.ziputil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unpacks archives one after another on a worker thread, so a caller on the UI thread can show the
 * progress. Zip is the only format.
 */
public class ArchiverManager {

    private static ArchiverManager sInstance;
    private final ExecutorService mThread = Executors.newSingleThreadExecutor();

    public static synchronized ArchiverManager getInstance() {
        if (sInstance == null) {
            sInstance = new ArchiverManager();
        }
        return sInstance;
    }

    public void doUnArchiver(final String srcPath, final String destPath, final String password,
                             final IArchiverListener listener) {
        mThread.execute(new Runnable() {
            @Override
            public void run() {
                new ZipArchiver().doUnArchiver(srcPath, destPath, password, listener);
            }
        });
    }
}
