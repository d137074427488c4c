/*
 * Listens for connectivity changes and app-control broadcasts, keeps the shared app-use list in
 * GkAppUseInfo in step with them, and notifies subscribers with a GkEvent. init must run before
 * destroy, because destroy unregisters the instance that init stored in static fields.
 */
package com.garsavel.gk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class ControlAppReceiver extends BroadcastReceiver {

    private static Context mContext;
    private static ControlAppReceiver mReceiver;

    public static void init(Context context) {
        // The application context is kept so the static reference outlives any activity that
        // called init.
        mContext = context.getApplicationContext();
        mReceiver = new ControlAppReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.garsavel.control_app");
        // Only a sender holding the signature permission (the parental-control client) reaches it.
        mContext.registerReceiver(mReceiver, filter, "com.garsavel.permission.CONTROL_APP", null);
    }

    private ControlAppReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A network change re-fetches the app list, but that request is asynchronous, so its
        // result may arrive after the event below is posted.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            GkAppUseInfo.getGkAppUseInfo().getAppUseInfo();
        }
        try {
            Log.e("jxw", "管控更新广播------------------");
            Gson gson = new Gson();
            // The "appUseInfo" extra carries one JSON AppUseInfo; only its enabled flag is copied
            // onto the first cached entry with the same package name.
            AppUseInfo bean = gson.fromJson(intent.getStringExtra("appUseInfo"), AppUseInfo.class);
            if (GkAppUseInfo.getGkAppUseInfo().datas != null) {
                for (int i = 0; i < GkAppUseInfo.getGkAppUseInfo().datas.size(); i++) {
                    AppUseInfo info = GkAppUseInfo.getGkAppUseInfo().datas.get(i);
                    if (bean.getPackageName() != null && bean.getPackageName().equals(info.getPackageName())) {
                        GkAppUseInfo.getGkAppUseInfo().datas.get(i).setEnabled(bean.getEnabled());
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        // The event is posted for every broadcast, whether parsing and matching succeeded or not,
        // since any exception above is swallowed.
        EventBus.getDefault().post(new GkEvent());
    }

    /**
     * Unregisters the receiver that init registered; if init never ran, mContext is still null.
     */
    public static void destroy() {
        mContext.unregisterReceiver(mReceiver);
    }

}
