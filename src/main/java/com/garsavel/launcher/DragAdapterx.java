/*
 * Supplies the cells of a DragGridx from a list of AppInfo entries and keeps that list in step
 * with drag and delete actions. exchange reorders the list during a drag, setHidePosition blanks
 * the dragged cell, and getView draws each cell from these flags. In delete mode a badge appears
 * on entries that have a package name and no intent. A badge tap either opens the system uninstall
 * screen or removes the cell through the grid and rewrites the "app_list" file without that
 * package. Deletions are posted to a Handler, and the file rewrite then runs on a worker thread.
 */
package com.garsavel.launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavel.launcher.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class DragAdapterx extends BaseAdapter {
    /**
     * 是否显示底部的ITEM
     */
    private boolean isItemShow = false;
    /**
     * Resolved through getFileStreamPath into the app's private files directory; readContent
     * treats it as one package name per line.
     */
    public String file_name = "app_list";
    private Context context;
    /**
     * 控制的postion
     */
    private int holdPosition;
    /**
     * 是否改变
     */
    private boolean isChanged = false;
    /**
     * 最后一项是否可见
     */
    boolean isVisible = true;
    /**
     * While true, getView shows the delete badge on eligible cells; set through setisDelete.
     */
    private boolean isDelete = false;
    /**
     * Chooses what a badge tap does: true starts the system uninstall screen, false removes the
     * cell and its file line; set through setToDelete.
     */
    private boolean xiezai = false;

    public List<AppInfo> channelList;
    private DragGridx grid;
    /**
     * Row to drop on its next bind, -1 for none; setRemove sets it and getView clears it after
     * removing.
     */
    public int remove_position = -1;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that built the
     * adapter; delete runnables run there.
     */
    private Handler mHandler = new Handler();
    private final static String TAG = "DragAdapter";
    /**
     * Row drawn invisible during a drag; INVALID_POSITION is -1, which matches no row.
     */
    private int hideposition = AdapterView.INVALID_POSITION;

    public DragAdapterx(Context context, List<AppInfo> channelList,
                       DragGridx grid) {
        this.context = context;
        this.channelList = channelList;
        this.grid = grid;
    }

    public boolean isDelete(){
        return this.isDelete;
    }
public void setToDelete(boolean issur){
    this.xiezai=issur;
}
    public void setData(List<AppInfo> channelList){
        this.channelList = channelList;
    }
    public DragAdapterx(){}
    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    public AppInfo getItem(int position) {

        // An empty or null list yields null, but a position outside a non-empty list still throws
        // from List.get.
        return channelList == null || channelList.size() == 0 ? null
                : channelList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Index of the latest delete request, kept so delete_position() can ask the grid to delete it
     * again.
     */
    private int delete_position;
    public  void showDeleteDialog(final AppInfo iconInfo, final int position){
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        Window window = dlg.getWindow();
        LayoutInflater inflater=
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.delete_dialog, null);
        TextView cancel =(TextView)view.findViewById(R.id.delete_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        TextView ok =(TextView)view.findViewById(R.id.delete_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The delete is only queued here, so the dismiss below always runs first, whether
                // or not the delete goes ahead.
                mHandler.post(new Runnable() {
                    public void run() {
                        delete_position = position;
                        Logger.getLogger().e("delete "+position);
                        // While Common.isAnimaEnd is false the delete is dropped without notice,
                        // even though delete_position was already updated and the dialog closes.
                        if(!Common.isAnimaEnd)return;
                        grid.deleteInfo(position);
                        notifyDataSetChanged();
                        // The file rewrite runs on a new thread; readContent is synchronized, so
                        // overlapping deletes rewrite the file one at a time.
                        new Thread(new Runnable() {

                            public void run() {
                                readContent(iconInfo.packageName,position);
                            }
                        }).start();
                    }
                });
                dlg.dismiss();
            }
        });
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(view);
        dlg.show();
        window.setAttributes(lp);
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
        //获取view

        HolderView holder = new HolderView();
        // A fresh view is inflated on every call and convertView is not reused, so the holder and
        // click listener are rebuilt for each bind.
        View itemView =LayoutInflater.from(context).inflate(R.layout.item_appx, parent,false);
        holder.iv_icon = (ImageView) itemView.findViewById(R.id.app_icon);
        holder.item_text = (TextView) itemView.findViewById(R.id.app_name);
        holder.iv_delete = (ImageView) itemView.findViewById(R.id.delet_iv);
        holder.app_root=(FrameLayout)itemView.findViewById(R.id.app_root);
        itemView.setTag(holder);
        holder = (HolderView) itemView.getTag();
          final AppInfo iconInfo = getItem(position);
        holder.iv_icon.setBackground(iconInfo.getAppIcon());
        holder.item_text.setText(iconInfo.getAppLabel());
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delete_position = position;
                        Logger.getLogger().e("delsete "+position+"__"+xiezai);
                        // The badge click goes down one of two paths set by xiezai: uninstall
                        // through the system, or local removal plus a file rewrite.
                        if(xiezai){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final Uri packageURI;
                                    packageURI= Uri.parse("package:"+iconInfo.packageName);
                                    final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
                                    uninstallIntent.setData(packageURI);
                                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is
                                    // started from a Context that is not an Activity.
                                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Log.e("11111","222222");
                                    context.startActivity(uninstallIntent);
                                    Log.e("position11",position+"");

                                }
                            }).start();

                        }else{
                           Log.e("deletehfq",position+"已删除");
                            // Unlike the dialog path, this one notifies before asking the grid to
                            // delete and does not check Common.isAnimaEnd.
                            notifyDataSetChanged();
                            grid.deleteInfo(position);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    readContent(iconInfo.packageName,position);
                                }
                            }).start();

                        }

                    }
                });
            }
        });

        // The view returned below is the one disabled, whatever view the list passed in
        if (position == getCount() - 1) {
            convertView = itemView;
            convertView.setEnabled(false);
            convertView.setFocusable(false);
            convertView.setClickable(false);
        }

        // Runs once after a move: exchange(2, 5) sets holdPosition to 5, so the next bind of row 5
        // blanks its label and clears isChanged, unless a drop item is being shown.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            holder.item_text.setText("");
            holder.item_text.setSelected(true);
            holder.item_text.setEnabled(true);
            isChanged = false;
        }

        // With isVisible false, the last row keeps its icon but shows an empty label.
        if (!isVisible && (position == -1 + channelList.size())) {
            holder.item_text.setText("");
            holder.item_text.setSelected(true);
            holder.item_text.setEnabled(true);
        }
        // setRemove notifies the list, and the rebind of that row removes it here; deletInfo
        // notifies again, and resetting to -1 stops it repeating.
        if (remove_position == position) {
            deletInfo(position);
            remove_position = -1;
        }


                // The badge shows only in delete mode and only for entries with a non-empty
                // package name and a null intent; all other cells hide it.
                if (!isDelete){
                    holder.iv_delete.setVisibility(View.GONE);
                }else if(!TextUtils.isEmpty(iconInfo.packageName) && iconInfo.getIntent()==null){
                    holder.iv_delete.setVisibility(View.VISIBLE);
                }else{
                    holder.iv_delete.setVisibility(View.GONE);
                }


        // Both branches set visibility, because a row hidden earlier must become visible again
        // once hideposition moves.
        if (hideposition == position) {
            itemView.setVisibility(View.INVISIBLE);
        }else {
            itemView.setVisibility(View.VISIBLE);
        }


        return itemView;
    }

    /**
     * Looks up the package and reports whether FLAG_SYSTEM is set; a failed lookup is logged, app
     * stays null and the result is false.
     */
    private boolean isSystemApp(String pkg) {
        boolean isSysApp=false;
        PackageInfo app = null;
        try {
            PackageManager pm =  context.getApplicationContext().getPackageManager();
            app = pm.getPackageInfo(pkg, 0);
        } catch(Throwable tr) {
            Log.w(TAG, tr.getMessage(), tr);
        }
        if (null != app) {
            boolean isSysAppFlag = (app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
            boolean isSysUpdateAppFlag = (app.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1;
            isSysApp = (isSysAppFlag || isSysUpdateAppFlag);
        }
        return isSysApp;
    }

    class HolderView {
        private ImageView iv_icon;
        private TextView item_text;
        private ImageView iv_delete;
        private FrameLayout app_root;
    }
public void setisDelete(boolean isdelete){
    this.isDelete = isdelete;
}
    public void deletInfo(int position){
        // Positions after the removed one shift down by one, so the hidden position is reset
        // rather than left pointing at another row.
        channelList.remove(position);
        hideposition = AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }
    /**
     * 添加频道列表
     */
    public void addItem(AppInfo appinfo){
        channelList.add(appinfo);
        notifyDataSetChanged();
    }
    /**
     * 拖动变更频道排序
     *
     * @param startPostion
     * @param endPosition
     */

    public void exchange(int startPostion, int endPosition) {
        // Inserts first and removes second, with the indexes adjusted for the shift. For
        // [A,B,C,D,E], exchange(1,3) adds B at 4, giving [A,B,C,D,B,E], then removes index 1,
        // giving [A,C,D,B,E]; exchange(3,1) adds D at 1 and removes index 4, giving [A,D,B,C,E].
        holdPosition = endPosition;
        AppInfo Appinfo = getItem(startPostion);
        Log.d(TAG, "startPostion=" + startPostion + ";endPosition=" + endPosition);
        if (startPostion < endPosition) {
            channelList.add(endPosition + 1, Appinfo);
            channelList.remove(startPostion);
        } else {
            channelList.add(endPosition, Appinfo);
            channelList.remove(startPostion + 1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 设置删除的position
     *
     * @param position
     */
    public void setRemove(int position) {
        // Removal is deferred to getView, which deletes the row when it is rebound after this
        // notify.
        remove_position = position;
        notifyDataSetChanged();
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 显示放下的ITEM
     *
     * @param visibility
     */
    public void setVisible(boolean visibility) {
        this.isVisible = visibility;
    }

    /**
     * 显示放下的ITEM
     *
     * @param show
     */
    public void setShowDropItem(boolean show) {
        this.isItemShow = show;
    }
    public void setHidePosition(int position) {
        // The caller resets this to INVALID_POSITION to show the row again; deletInfo also resets
        // it.
        hideposition = position;
        notifyDataSetChanged();
    }
  int len = 0;
    /**
     * Reads the whole file into memory, keeps every line except those equal to pkg, and writes the
     * rest back, each line ending in "\n"; percent is only logged.
     */
    private synchronized String readContent(String pkg,int percent) {
        File file = context.getFileStreamPath(file_name);
        //判断文件是否存在
        boolean isExist = file.exists();
        // If the file does not exist, nothing is written and the method just returns.
        if (isExist) {
            String line = null;
            String content = "";
            try {
                BufferedReader br =
                        new BufferedReader(new FileReader(file));
                int total =len;
                Logger.getLogger().e("pkg = "+pkg+"poi="+percent);
                while ((line = br.readLine()) != null) {
                    Logger.getLogger().e("line "+line);
                    // The match is an exact, case-sensitive comparison with the whole line, so a
                    // line with trailing spaces is kept.
                    if(line.equals(pkg))continue;
                    content = content+line+"\n";
                }
                br.close();
                // Opening with append false truncates the file at once, before the new content is
                // written.
                FileOutputStream fos = new FileOutputStream(file,false);
                Logger.getLogger().e("sb = "+content);
                fos.write(content.getBytes());
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Always returns null; callers ignore the result.
        return null;
    }
    public void delete_position(){
        // Asks the grid to delete the position saved by the last delete request, whether or not
        // that delete went through.
        grid.deleteInfo(delete_position);
        notifyDataSetChanged();
    }

}
