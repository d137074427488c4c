/*
 * Fills a GridView with the device's launchable apps and passes the package name of a tapped item
 * to one listener. The constructor binds an adapter to an empty list, then queries PackageManager
 * on a background thread. That thread builds a separate list and posts the swap into the shared
 * list to the UI thread. Entries come sorted by display name, and any package whose name contains
 * "jxw" is left out.
 */
package com.garsavel.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class APPControl {
    private Context mContext;
    /**
     * The adapter holds this same list object, so clearing and refilling it, then notifying the
     * adapter, changes the grid contents.
     */
    private List<AppInfo> mlistAppInfo = null;
    private GridView gridView;
    private ListViewAdapter mAdapter;
    private OnItemClickListener mOnItemClick;


    public APPControl(Context mContext, View v) {
        this.mContext = mContext;
        initView(v);
        // initView must run first, because initData wraps the list that initView creates and uses
        // the grid that initView finds.
        initData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                queryAppInfo();
            }
        }).start();
    }

    private void initView(View v) {
        gridView = (GridView) v.findViewById(R.id.gridView_id);
        mlistAppInfo = new ArrayList<AppInfo>();
    }

    private void initData() {
        mAdapter = new ListViewAdapter(mContext,mlistAppInfo);
        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap before any listener is set is ignored. The position indexes the shared
                // list, which is changed only on the UI thread, like this click.
                if (mOnItemClick!=null){
                    mOnItemClick.onItemClick(mlistAppInfo.get(position).getPkgName());
                }
            }
        });
    }

    private void queryAppInfo() {
        PackageManager pm = mContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
        // Sorting happens before filtering, so the kept entries stay in label order.
        Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(pm));
        final List<AppInfo> apps = new ArrayList<AppInfo>();
        if (mlistAppInfo != null) {
            for (ResolveInfo reInfo : resolveInfos) {
                final String activityName = reInfo.activityInfo.name;
                final String pkgName = reInfo.activityInfo.packageName;
                final String appLabel = reInfo.loadLabel(pm).toString();
                final Drawable icon = reInfo.loadIcon(pm);
                // The launch intent names the exact package and activity class found, not just an
                // action.
                Intent launchIntent = new Intent();
                launchIntent.setComponent(new ComponentName(pkgName, activityName));
                Log.i("queryAppInfo: ", pkgName + ":" + appLabel);
                // The match is a substring anywhere in the package name, so any package with "jxw"
                // in any segment is skipped.
                if (pkgName.contains("jxw")){
                    continue;
                }
                AppInfo appInfo = new AppInfo.Builder()
                        .appLabel(appLabel)
                        .pkgName(pkgName)
                        .appIcon(icon)
                        .intent(launchIntent)
                        .build();
                apps.add(appInfo);
                Log.e("gwj:", "" + pkgName);
            }
        }
        // The adapter's list may only change, and the adapter be notified, on the UI thread, so
        // the new list and the refresh are posted to the grid's view.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                mlistAppInfo.clear();
                mlistAppInfo.addAll(apps);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void updateAppData() {
        queryAppInfo();
        mAdapter.notifyDataSetChanged();
    }

    public interface OnItemClickListener{
        public void onItemClick(String pkgName);
    }
    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void setOnItemClick(OnItemClickListener listener){
        mOnItemClick = listener;
    }
}
