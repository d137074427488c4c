package com.garsavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavel.launcher.R;
import com.garsavel.launcher.model.CustomizeApp;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private boolean editApp;


    private List<CustomizeApp> strList;
    private int hidePosition = AdapterView.INVALID_POSITION;

    public GridViewAdapter(Context context, List<CustomizeApp> strList) {
        this.context = context;
        this.strList = strList;
    }

    public void setEditApp(boolean android) {
        editApp = android;
    }

    public void setData(List<CustomizeApp> customeApps) {
        strList = customeApps;
    }

    public boolean getEditApp() {
        return editApp;
    }

    @Override
    public int getCount() {
        return strList.size();
    }

    @Override
    public CustomizeApp getItem(int position) {
        return strList.get(position);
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

            convertView = LayoutInflater.from(context).inflate(R.layout.item_myapp, parent, false);
            mHolder = new ViewHolder();
            mHolder.name_app = (TextView) convertView.findViewById(R.id.name_app);
            mHolder.remove = (ImageView) convertView.findViewById(R.id.remove);
            mHolder.icon_app = (ImageView) convertView.findViewById(R.id.icon_app);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        CustomizeApp item = strList.get(position);
        if (editApp) {
            mHolder.remove.setVisibility(View.VISIBLE);
        } else {

            mHolder.remove.setVisibility(View.GONE);

        }
        if (position != hidePosition) {

            mHolder.name_app.setText(item.appName);
            mHolder.icon_app.setBackgroundResource(item.resDraw);
        } else {
            mHolder.name_app.setText("");
            mHolder.icon_app.setBackground(null);
            mHolder.remove.setVisibility(View.GONE);

        }
        convertView.setId(position);


        return convertView;
    }

    public void hideView(int pos) {
        hidePosition = pos;
        notifyDataSetChanged();
    }


    public void showHideView() {
        hidePosition = AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }

    public void removeView(int pos) {
        strList.remove(pos);
        notifyDataSetChanged();
    }

    public void swapView(int draggedPos, int destPos) {
        // 从前向后拖动，其他item依次前移
        if (draggedPos < destPos) {
            strList.add(destPos + 1, getItem(draggedPos));
            strList.remove(draggedPos);
        }
        // 从后向前拖动，其他item依次后移
        else if (draggedPos > destPos) {
            strList.add(destPos, getItem(draggedPos));
            strList.remove(draggedPos + 1);
        }
        hidePosition = destPos;

        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView name_app;//文字内容
        ImageView icon_app;
        ImageView remove;//删除按钮

    }
}
