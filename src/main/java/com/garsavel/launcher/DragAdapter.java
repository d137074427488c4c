/*
 * Feeds a DragGrid of app icons from a list of AppInfo held by reference, so edits made here and
 * by the caller land in one shared list. Each row is inflated fresh, and flags set by the grid
 * decide what each cell shows: delete mode, hidden position, moved item and pending removal.
 * exchange handles reordering. Deleting from an icon or the confirm dialog either opens the system
 * uninstall screen or removes the entry from the grid and, on a background thread, from the saved
 * app_list file. State changes call notifyDataSetChanged so the grid redraws.
 */
package com.garsavel.launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class DragAdapter extends BaseAdapter {
    private static final String TAG = "DragAdapter";

    private Context context;
    private boolean isItemShow = false;
    /**
     * App-private file holding one package name per line; removeFromAppList rewrites it on each
     * removal.
     */
    public String file_name = "app_list";
    private DragGrid grid;
    public List<AppInfo> channelList;
    private boolean isChanged = false;
    boolean isVisible = true;
    private boolean isDelete = false;
    /**
     * When true, tapping an item's delete icon opens the system uninstall screen instead of
     * removing the item from the grid; setToDelete sets it.
     */
    private boolean xiezai = false;
    /**
     * Position removed at its next render in getView; -1 means nothing is pending.
     */
    public int remove_position = -1;
    /**
     * Bound to the looper of the thread that builds the adapter, so posted deletions run on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private int hideposition = AdapterView.INVALID_POSITION;
    /**
     * Target of the last exchange; while isChanged is set, its label is blanked on the next
     * render.
     */
    private int holdPosition;
    /**
     * Last position a delete was requested for; delete_position() replays it on the grid.
     */
    private int delete_position;

    int len = 0;
    public DragAdapter() {
    }

    public DragAdapter(Context context, List<AppInfo> channelList, DragGrid grid) {
        this.context = context;
        this.channelList = channelList;
        this.grid = grid;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setToDelete(boolean xiezai) {
        this.xiezai = xiezai;
    }

    public void setData(List<AppInfo> channelList) {
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return (channelList == null) ? 0 : channelList.size();
    }

    @Override
    public AppInfo getItem(int position) {
        // An empty or null list yields null, but a position past the end of a non-empty list still
        // throws.
        if (channelList == null || channelList.size() == 0) {
            return null;
        }
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Attached to each row through setTag, though getView never reads it back, since it inflates a
     * new row on every call.
     */
    class HolderView {
        private ImageView iv_icon;
        private TextView item_text;
        private ImageView iv_delete;
        private FrameLayout app_root;
    }

    /**
     * Asks for confirmation in a centered dialog before removing the item at position from the
     * grid and the saved file.
     */
    public void showDeleteDialog(final AppInfo iconInfo, final int position){
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        Window window = dlg.getWindow();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.delete_dialog, null);
        TextView cancel = (TextView) contentView.findViewById(R.id.delete_cancel);
        TextView ok = (TextView) contentView.findViewById(R.id.delete_ok);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        delete_position = position;
                        Logger.getLogger().e("delete " + position);
                        // A confirm that arrives while an animation is still running is dropped,
                        // and the dialog still closes.
                        if(!Common.isAnimaEnd){
                            return;
                        }

                        // The grid is updated first and the file rewrite follows on its own
                        // thread, so the two can briefly disagree.
                        grid.deleteInfo(position);
                        DragAdapter.this.notifyDataSetChanged();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                removeFromAppList(iconInfo.packageName, position);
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
        dlg.setContentView(contentView);
        dlg.show();
        window.setAttributes(lp);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so nothing set on an
        // earlier row carries over.
        HolderView holder = new HolderView();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        holder.iv_icon = itemView.findViewById(R.id.app_icon);
        holder.item_text = itemView.findViewById(R.id.app_name);
        holder.iv_delete = itemView.findViewById(R.id.delet_iv);
        holder.app_root = itemView.findViewById(R.id.app_root);
        itemView.setTag(holder);

        final AppInfo iconInfo = getItem(position);
        holder.iv_icon.setBackground(iconInfo.getAppIcon());
        holder.item_text.setTypeface(MyApp.customFont);
        holder.item_text.setText(iconInfo.getAppLabel());
        holder.iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                mHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        delete_position = position;
                        Logger.getLogger().e("delsete " + position+"__"+xiezai);
                        // In uninstall mode only the system uninstall screen is launched and the
                        // list is left alone; NEW_TASK is needed when context is not an activity.
                        if (xiezai)
                        {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Uri packageUri = Uri.parse("package:"
                                            + iconInfo.packageName);
                                    Intent uninstallIntent = new Intent(
                                            Intent.ACTION_DELETE, packageUri);
                                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Log.e("11111","222222");
                                    context.startActivity(uninstallIntent);
                                    Log.e("position11",""+position);
                                }
                            }).start();
                        }
                        else
                        {
                            // The same removal as the confirm dialog, but without its animation
                            // check.
                            Log.e("deletehfq",position+"已删除");
                            DragAdapter.this.notifyDataSetChanged();
                            grid.deleteInfo(position);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    removeFromAppList(iconInfo.packageName, position);
                                }
                            }).start();
                        }

                    }
                });
            }
        });
        // The last cell is made non-interactive: not enabled, focusable or clickable.
        if (position == getCount() - 1) {
            convertView = itemView;
            convertView.setEnabled(false);
            convertView.setFocusable(false);
            convertView.setClickable(false);
        }

        // After an exchange, the dropped item's label is cleared for one render unless the drop
        // item is being shown, and isChanged is then reset.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            holder.item_text.setText("");
            holder.item_text.setSelected(true);
            holder.item_text.setEnabled(true);
            isChanged = false;
        }
        // While isVisible is false, the last cell's label stays blank.
        if (!isVisible && (position == -1 + channelList.size())) {
            holder.item_text.setText("");
            holder.item_text.setSelected(true);
            holder.item_text.setEnabled(true);
        }
        // A removal queued by setRemove is applied when its position is drawn and then cleared.
        if (remove_position == position) {
            deleteInfo(position);
            remove_position = -1;
        }

        if (!isDelete) {
            holder.iv_delete.setVisibility(View.GONE);
        } else {
            // In delete mode the badge appears only for items that have a package name and no
            // launch intent.
            if(!TextUtils.isEmpty(iconInfo.packageName) && iconInfo.getIntent()==null){
                holder.iv_delete.setVisibility(View.VISIBLE);
            }else {
                holder.iv_delete.setVisibility(View.GONE);
            }
        }

        if(hideposition == position){
            itemView.setVisibility(View.INVISIBLE);
        }else{
            itemView.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    /**
     * Looks up the package's flags; a failed lookup is logged and yields false.
     */
    private boolean isSystemApp(String packageName){
        PackageInfo pInfo = null;
        boolean result = false;
        try{
            pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName,0);
        }catch (Throwable tr){
            Log.w(TAG,tr.getMessage(),tr);
        }
        if(pInfo!=null){
            boolean isSysApp = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
            boolean isSysUpd = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1;
            if(isSysApp || isSysUpd) {
                result = true;
            }
        }
        return result;
    }

    public void setisDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Removal shifts later positions down by one, so the hidden position is reset rather than left
     * pointing at a different item.
     */
    public void deleteInfo(int position) {
        channelList.remove(position);
        hideposition = AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }

    public void addItem(AppInfo iconInfo) {
        channelList.add(iconInfo);
        notifyDataSetChanged();
    }

    /**
     * Moves the dragged item to the drop slot by inserting a copy, then removing the old entry.
     * With A,B,C,D, dragging 1 to 3 inserts B at 4 and removes index 1, giving A,C,D,B. Dragging 3
     * to 1 inserts D at 1 and removes index 4, giving A,D,B,C.
     */
    public void exchange(int dragPosition, int dropPosition) {
        holdPosition = dropPosition;
        AppInfo dragItem = getItem(dragPosition);
        Log.d(TAG, "startPostion=" + dragPosition + ";endPosition=" + dropPosition);
        if (dragPosition < dropPosition) {
            channelList.add(dropPosition + 1, dragItem);
            channelList.remove(dragPosition);
        } else {
            channelList.add(dropPosition, dragItem);
            channelList.remove(dragPosition + 1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }

    /**
     * The cell at this position stays invisible until another position is set or deleteInfo runs;
     * INVALID_POSITION shows every cell.
     */
    public void setHidePosition(int position) {
        hideposition = position;
        notifyDataSetChanged();
    }

    // Rewrites the saved app list without the given package
    private synchronized String removeFromAppList(String pkg, int position) {

        // Drops every line exactly equal to pkg and writes the rest back, each ending in a
        // newline, so lines a, b, a with pkg a leave b. The method is synchronized so two
        // background deletes cannot interleave their reads and writes. A missing file is left
        // alone, position is only logged, and the result is always null.
        File file = context.getFileStreamPath(file_name);
        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(
                        new FileReader(file));
                String line = "";
                String content = "";
                Logger.getLogger().e("pkg = " + pkg+"poi="+position);
                while ((line = br.readLine()) != null) {
                    Logger.getLogger().e("line "+ line);
                    if (line.equals(pkg)) {
                        continue;
                    } else {
                        content += (line + "\n");
                    }
                }
                br.close();

                // Opening with append false truncates the file, so it ends up holding only the
                // kept lines.
                FileOutputStream out = new FileOutputStream(file, false);
                Logger.getLogger().e("sb = " + content);
                out.write(content.getBytes());
                out.flush();
                out.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Removes from the grid the position of the last delete request, then redraws.
     */
    public void delete_position() {
        grid.deleteInfo(delete_position);
        notifyDataSetChanged();
    }
}
