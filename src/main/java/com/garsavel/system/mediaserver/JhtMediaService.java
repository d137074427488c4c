/*
 * Android service that holds the loopback media server for its lifetime: onCreate builds it
 * through HttpServer.createHttpServer and onDestroy releases it. It offers no binding, and
 * START_STICKY asks the system to restart it after it is killed.
 */
package com.garsavel.system.mediaserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class JhtMediaService extends Service {
    private static final String TAG = "JhtMediaService";

    @Override
    public void onCreate() {
        super.onCreate();
        HttpServer.createHttpServer();
        Log.e(TAG, "========================onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpServer.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

}
