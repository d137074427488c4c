/*
 * Supplies a grid of fixed app shortcuts, each inflated from item_fragment_app with a name and an
 * icon drawn as a background resource. Views are recycled through a ViewHolder kept in the view's
 * tag. Each icon view carries the string resolved from the app's tagRes, so click handlers can
 * identify it.
 */
package com.garsavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavel.launcher.R;
import com.garsavel.launcher.model.CustomizeApp;

import java.util.List;

public class FragmentGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<CustomizeApp> appList;


    public FragmentGridViewAdapter(Context context, List<CustomizeApp> appList) {
        this.context = context;
        this.appList = appList;
    }

    public void setData(List<CustomizeApp> customizeApps) {
        // Swaps the list without notifyDataSetChanged, so callers must trigger the refresh
        // themselves.
        appList = customizeApps;
    }


    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public CustomizeApp getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        //加载布局为一个视图
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_app, parent, false);
            mHolder = new ViewHolder();
            mHolder.name_app = (TextView) convertView.findViewById(R.id.name_app);
            mHolder.icon_app = (ImageView) convertView.findViewById(R.id.icon_app);
            convertView.setTag(mHolder);
        } else {
            // Recycled views already hold their holder from the first inflation, so findViewById
            // runs once per view.
            mHolder = (ViewHolder) convertView.getTag();
        }
        CustomizeApp item = appList.get(position);
        mHolder.name_app.setText(item.appName);

        mHolder.icon_app.setBackgroundResource(item.resDraw);
        // The tag is resolved from a string resource at bind time, so reading it back from the
        // ImageView gives the text, not the resource id.
        mHolder.icon_app.setTag(context.getString(item.tagRes));

        return convertView;
    }

    class ViewHolder {
        TextView name_app;//文字内容
        ImageView icon_app;


    }
}
