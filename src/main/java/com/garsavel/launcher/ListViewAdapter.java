/*
 * Binds each AppInfo of the given list to one item_app cell that shows its icon and label.
 */
package com.garsavel.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The app picker's grid: icon and label of each installed app.
 */
public class ListViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppInfo> apps;

    public ListViewAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show after
        // notifyDataSetChanged.
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. Both views are looked up again on each bind, so
        // every row shows the item at its own position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        AppInfo app = getItem(position);
        ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(app.getAppIcon());
        ((TextView) convertView.findViewById(R.id.app_name)).setText(app.getAppLabel());
        return convertView;
    }
}
