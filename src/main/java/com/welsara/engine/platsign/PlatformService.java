/*
 * Exposes stored device registration values to other processes through an AIDL binder. Each binder
 * getter reads one string from the private "preference" store at call time and returns null when
 * the key is absent. getFullScreen always reports true. The service holds no state of its own and,
 * from API 26, stays in the foreground with a low-importance notification.
 */
package com.welsara.engine.platsign;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class PlatformService extends Service {

    private final IPlatformService.Stub mBinder = new IPlatformService.Stub() {

        @Override
        public String getCertification() {
            // Values come from SharedPreferences written elsewhere, so a client sees changes on
            // its next call.
            return readCertification();
        }

        @Override
        public String getCustomIsbn() throws RemoteException {
            return readCustomIsbn();
        }

        @Override
        public String getFlashID() throws RemoteException {
            return readFlashID();
        }

        @Override
        public String getSeries() throws RemoteException {
            return readSeries();
        }

        @Override
        public boolean getFullScreen() throws RemoteException {
            return true;
        }

    };

    /**
     * 读取certification
     */
    private String readCertification() {
        SharedPreferences prefs = getSharedPreferences("preference", MODE_PRIVATE);
        String registMac = prefs.getString("registMac", null);
        return registMac;
    }

    /**
     * 读取customIsbn
     */
    private String readCustomIsbn() {
        SharedPreferences prefs = getSharedPreferences("preference", MODE_PRIVATE);
        String customIsbn = prefs.getString("customIsbn", null);
        return customIsbn;
    }

    /**
     * 读取series
     */
    private String readSeries() {
        SharedPreferences prefs = getSharedPreferences("preference", MODE_PRIVATE);
        String series = prefs.getString("series", null);
        return series;
    }

    /**
     * 读取flashID
     */
    private String readFlashID() {
        SharedPreferences prefs = getSharedPreferences("preference", MODE_PRIVATE);
        // Reads the "seris" key, which differs from the "series" key that readSeries uses.
        String flashID = prefs.getString("seris", null);
        return flashID;
    }

    public PlatformService() {


    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("service", "LoginService");
        // From API 26 a started service needs a foreground notification on a channel, so the
        // channel is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("platform", "平台服务", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "platform").build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it is killed; nothing else
        // happens on start.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true routes later binds through onRebind.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification when the service is destroyed.
        stopForeground(true);
    }


}
