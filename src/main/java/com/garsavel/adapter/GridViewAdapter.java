/*
 * Backs a draggable, editable grid of apps in which each cell shows a name, an icon and, in edit
 * mode, a remove button. Dragging uses hidePosition as a blank placeholder: hideView blanks the
 * dragged cell, swapView moves the item in the list and keeps the blank at its new index, and
 * showHideView restores it. removeView and swapView change the list in place and then redraw.
 */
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


    private List<CustomizeApp> appList;
    /**
     * The position drawn empty; INVALID_POSITION (-1) matches no cell, so nothing is hidden.
     */
    private int hidePosition = AdapterView.INVALID_POSITION;

    public GridViewAdapter(Context context, List<CustomizeApp> appList) {
        this.context = context;
        this.appList = appList;
    }

    public void setEditApp(boolean editApp) {
        // Only stored here; visible cells change their remove button on the next getView, so a
        // refresh is needed.
        this.editApp = editApp;
    }

    public void setData(List<CustomizeApp> customizeApps) {
        appList = customizeApps;
    }

    public boolean getEditApp() {
        return editApp;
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

            convertView = LayoutInflater.from(context).inflate(R.layout.item_myapp, parent, false);
            mHolder = new ViewHolder();
            mHolder.name_app = (TextView) convertView.findViewById(R.id.name_app);
            mHolder.remove = (ImageView) convertView.findViewById(R.id.remove);
            mHolder.icon_app = (ImageView) convertView.findViewById(R.id.icon_app);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        CustomizeApp item = appList.get(position);
        if (editApp) {
            mHolder.remove.setVisibility(View.VISIBLE);
        } else {

            mHolder.remove.setVisibility(View.GONE);

        }
        if (position != hidePosition) {

            mHolder.name_app.setText(item.appName);
            mHolder.icon_app.setBackgroundResource(item.resDraw);
        } else {
            // The hidden cell also drops its remove button, even in edit mode.
            mHolder.name_app.setText("");
            mHolder.icon_app.setBackground(null);
            mHolder.remove.setVisibility(View.GONE);

        }
        // Each cell's view id equals its position, so a view can be mapped back to its index by
        // id.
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
        appList.remove(pos);
        notifyDataSetChanged();
    }

    public void swapView(int draggedPos, int destPos) {
        // 从前向后拖动，其他item依次前移
        if (draggedPos < destPos) {
            // Example dragging forward from 0 to 2 in [A,B,C,D]: A is inserted at 3, giving
            // [A,B,C,A,D], then index 0 is removed, giving [B,C,A,D]. destPos+1 must not exceed
            // the list size.
            appList.add(destPos + 1, getItem(draggedPos));
            appList.remove(draggedPos);
        }
        // 从后向前拖动，其他item依次后移
        else if (draggedPos > destPos) {
            // Example dragging back from 3 to 1 in [A,B,C,D]: D is inserted at 1, giving
            // [A,D,B,C,D], then the old copy, now shifted to index 4, is removed, giving
            // [A,D,B,C].
            appList.add(destPos, getItem(draggedPos));
            appList.remove(draggedPos + 1);
        }
        // When both positions are equal the list is untouched and only the placeholder moves.
        hidePosition = destPos;

        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView name_app;//文字内容
        ImageView icon_app;
        ImageView remove;//删除按钮

    }
}
