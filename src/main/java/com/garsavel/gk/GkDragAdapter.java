/*
 * Backs a draggable app grid (GkDragGrid) with a list of AppInfo entries. Each entry is drawn as
 * an icon and label, with an optional delete badge and usage-restriction overlays. The grid's drag
 * callbacks (exchange, setHidePosition, setRemove) change channelList or marker indexes and then
 * notify, so getView redraws using those markers. The delete badge either opens the system
 * uninstall screen or removes the item through the grid. In the second case a background thread
 * also drops the package's line from the private file named by file_name. The list is kept by
 * reference, so edits here change the caller's list.
 */
package com.garsavel.gk;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsavel.launcher.AppInfo;
import com.garsavel.launcher.Common;
import com.garsavel.launcher.MyApp;
import com.garsavel.launcher.R;
import com.garsavel.launcher.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public  class GkDragAdapter extends BaseAdapter {
    /**TAG*/
	private final static String TAG = "DragAdapter";
    /**是否显示底部的ITEM*/
    private boolean isItemShow = false;
    /**
     * Name of the app-private file, resolved through Context.getFileStreamPath, holding one
     * package name per line; readContent rewrites it.
     */
    public String file_name = "app_list";
	private Context context;
    /**控制拖动变换*/
    private boolean isChanged = false;
    /** 是否可见 */
    boolean isVisible = true;
    /** 可以拖动的应用列表 */
    public  List<AppInfo> channelList;
	private GkDragGrid grid;
    /**要删除的position*/
    public  int remove_position = -1;
    /**刷新数据用handler*/
    private Handler mHandler = new Handler();
    /** 要隐藏的item位置 */
    private int hideposition = -1;
    public int len = 0;
    private boolean isDelete = false;
    /**
     * When true, the delete badge opens the system uninstall screen instead of removing the item;
     * set through setToDelete.
     */
    private boolean xiezai = false;

	/**
	 * Delete mode, set by setisDelete; getView shows the delete badge only while this is true.
	 */
	public boolean isDelete() {
		return isDelete;
	}

	public void setToDelete(boolean xiezai){
		this.xiezai = xiezai;
	}
    /** 将要拖动的entity对应的holdPosition位置的item */
    private int holdPosition;
    /**
     * Last position acted on by the badge or the dialog; delete_position() replays grid.deleteInfo
     * for it.
     */
    private int delete_position;


    public GkDragAdapter(){
    	super();
    }

    public GkDragAdapter(Context context, List<AppInfo> channelList, GkDragGrid grid) {
        this.context = context;
        this.channelList = channelList;
		this.grid = grid;
    }

    /**
     * Replaces the list reference without notifying, so the grid keeps its old views until
     * notifyDataSetChanged is called.
     */
    public void setData(List<AppInfo> channelList){
    	this.channelList = channelList;
    }
    
    @Override
    public int getCount() {
    	return (channelList == null) ? 0 : channelList.size();
    }

  
    @Override
    public AppInfo getItem(int position) {
    	// A null or empty list yields null; a position outside a non-empty list still throws from
    	// List.get.
    	if (channelList != null && channelList.size() != 0) {
    		return channelList.get(position);
    	}
    	return null;  	
    }

	/**
	 * Shows a centred confirm sheet. Confirming posts to mHandler, which records the position and
	 * removes the item through the grid only when Common.isAnimaEnd is true. It then refreshes and
	 * strips iconInfo's package from the file on a new thread.
	 */
	public void showDeleteDialog(final AppInfo iconInfo, final int position){
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		Window window = dlg.getWindow();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflate = inflater.inflate(R.layout.delete_dialog, null);
		TextView tv_cancel = (TextView) inflate.findViewById(R.id.delete_cancel);
		TextView tv_ok = (TextView) inflate.findViewById(R.id.delete_ok);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						delete_position = position;
						Logger.getLogger().e("delete " + position);
						// While an animation is running the delete is dropped, yet the dialog
						// still closes below, so the user must tap again.
						if (!Common.isAnimaEnd) {
							return;
						}
						grid.deleteInfo(position);
						notifyDataSetChanged();
						new Thread(new Runnable() {
							@Override
							public void run() {
								readContent(iconInfo.packageName,position);
							}
						}).start();
					}
				});

				dlg.dismiss();
			}
		});
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = 0;
		wl.gravity = Gravity.CENTER;
		dlg.onWindowAttributesChanged(wl);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(inflate);
		dlg.show();
		// The attributes are applied again after show so the zero offsets and centre gravity hold
		// for the shown window.
		window.setAttributes(wl);
	}
  
    /**
     * Inflates a fresh item view on every call, binds the icon and label, and picks at most one
     * usage overlay. It then wires the delete badge and applies the drag markers: a blank label at
     * holdPosition after an exchange, a blank last label when not visible, pending removal at
     * remove_position, and INVISIBLE at hideposition.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	  HolderView holder = new HolderView() ;
          View convertViews = LayoutInflater.from(context).inflate(R.layout.item_app_gk, parent, false);
          holder.iv_icon = (ImageView) convertViews.findViewById(R.id.app_icon);
          holder.item_text = (TextView) convertViews.findViewById(R.id.app_name);
          holder.iv_delete = (ImageView) convertViews.findViewById(R.id.delet_iv);
		holder.app_root = (FrameLayout) convertViews.findViewById(R.id.app_root);
		holder.rl_jinyong = (RelativeLayout) convertViews.findViewById(R.id.rl_jinyong);
		holder.rl_xzsy = (RelativeLayout) convertViews.findViewById(R.id.rl_xzsy);
          convertViews.setTag(holder);
      holder = (HolderView) convertViews.getTag();
      final AppInfo iconInfo = getItem(position);

      holder.iv_icon.setBackground(iconInfo.getAppIcon());

		holder.rl_jinyong.setVisibility(View.GONE);
		holder.rl_xzsy.setVisibility(View.GONE);
		// Only the first matching usage entry counts, because each branch breaks. A package is
		// matched by name, or through startArgs. Enabled value 0 shows the rl_jinyong overlay and 2
		// shows rl_xzsy; any other value shows neither.
		if (GkAppUseInfo.getGkAppUseInfo().datas != null) {
			for (AppUseInfo info : GkAppUseInfo.getGkAppUseInfo().datas) {
				Log.e("jxw", iconInfo.packageName + "--" + info.getPackageName());
				if ((iconInfo.packageName != null && iconInfo.packageName.equals(info.getPackageName())
						&& info.getEnabled() == 0 )
						|| (iconInfo.startArgs != null && iconInfo.startArgs.contains(info.getPackageName())
						&& info.getEnabled() == 0 )) {
					Log.e("jxw-", "禁止使用的app=="+iconInfo.packageName+"--"+iconInfo.startArgs+"--"+info.getPackageName());
					holder.rl_jinyong.setVisibility(View.VISIBLE);
					break;
				}
				if ((iconInfo.packageName != null && iconInfo.packageName.equals(info.getPackageName())
						&& info.getEnabled() == 2 )
						|| (iconInfo.startArgs != null && iconInfo.startArgs.contains(info.getPackageName())
						&& info.getEnabled() == 2 )) {
					Log.e("jxw-", "限制使用的app=="+iconInfo.packageName+"--"+iconInfo.startArgs+"--"+info.getPackageName());
					holder.rl_xzsy.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

        holder.item_text.setTypeface(MyApp.customFont);
      holder.item_text.setText(iconInfo.getAppLabel());

      holder.iv_delete.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(final View v) {
			  mHandler.post(new Runnable() {
				  @Override
				  public void run() {
					  delete_position = position;
					  Logger.getLogger().e("delsete " + position+"__"+xiezai);
					  // In uninstall mode channelList is left untouched; only the system uninstall
					  // prompt is opened.
					  if (xiezai) {
						  new Thread(new Runnable() {
							  @Override
							  public void run() {
								  //跳转到系统卸载界面
								  Uri packageUri = Uri.parse("package:" + iconInfo.packageName);
								  // ACTION_DELETE with a package: URI opens the system uninstall
								  // prompt; FLAG_ACTIVITY_NEW_TASK lets it start from a context
								  // that is not an Activity.
								  Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
								  uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								  Log.e("11111","222222");
								  context.startActivity(uninstallIntent);


								  Log.e("position11",position+"");
							  }
						  }).start();
					  } else {
						  Log.e("deletehfq",position+"已删除");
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

      // The view for the last position is made non-enabled, non-focusable and non-clickable.
      if (position == getCount() - 1) {
    	  convertView = convertViews;
    	  convertView.setEnabled(false);
    	  convertView.setFocusable(false);
    	  convertView.setClickable(false);
      }
      
        // Example: after exchange(1, 4), holdPosition is 4 and isChanged is true. The render of
        // position 4 blanks its label and clears the flag, unless setShowDropItem(true) is in
        // effect.
        if (isChanged && (position == holdPosition) && !isItemShow) {
        	holder.item_text.setText("");
        	holder.item_text.setSelected(true);
        	holder.item_text.setEnabled(true);
        	isChanged = false;
        }
        // After setVisible(false), the label of the last entry is blanked on every render until
        // visibility is restored.
        if (!isVisible && (position == -1 + channelList.size())) {
        	holder.item_text.setText("");
        	holder.item_text.setSelected(true);
        	holder.item_text.setEnabled(true);
        }
        // Removal happens while rendering: deletInfo shrinks channelList and triggers another
        // notify.
        if (remove_position == position) {
        	//移除要删除的item
			deletInfo(position);
			remove_position = -1;
		}
        if(!isDelete){
        	holder.iv_delete.setVisibility(View.GONE);
        }else{
        	// Entries with no package name, or with an explicit intent, never show the badge even
        	// in delete mode.
        	if(TextUtils.isEmpty(iconInfo.packageName) || iconInfo.getIntent() != null){
            	holder.iv_delete.setVisibility(View.GONE);
            }else{
            	holder.iv_delete.setVisibility(View.VISIBLE);
            }
		}
        if(hideposition==position){
        	convertViews.setVisibility(View.INVISIBLE);
        }else {
        	convertViews.setVisibility(View.VISIBLE);
		}
        
    return convertViews;
    }

	/**
	 * Reports true for a system app or an updated system app. A package that cannot be looked up
	 * is logged and yields false.
	 */
	private boolean isSystemApp(String packageName) {
		PackageInfo pInfo = null;
		try {
			pInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
		} catch (Throwable e) {
			Log.w(TAG, e.getMessage(), e);
		}

		boolean isSystem = false;
		if (pInfo != null) {
			boolean isSystemApp = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
			boolean isUpdateApp = (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
			isSystem = isSystemApp || isUpdateApp;
		}
		return isSystem;
	}

	public void setisDelete(boolean isDelete){
    	this.isDelete = isDelete;
	}
    /** 删除指定位置的item */
	public void deletInfo(final int position){
		// List.remove(int) throws for an out-of-range position.
		channelList.remove(position);
		hideposition = -1;
		notifyDataSetChanged();
	}
	public void addItem(AppInfo channel) {
		channelList.add(channel);
		notifyDataSetChanged();
	}
	/** 拖动变更排序 */
    public void exchange(int startPosition, int endPosition){
    	// holdPosition records where the dragged item lands, so getView can blank that label once.
    	holdPosition = endPosition;
    	AppInfo dragItem = getItem(startPosition);
        Log.d(TAG, "startPostion=" + startPosition + ";endPosition=" + endPosition);
        // The item is inserted at the target side first, then the original is removed, and its
        // index is one higher when the insert came before it. Example with A B C D E and
        // exchange(1, 3): adding at 4 gives A B C D B E, and removing index 1 gives A C D B E.
        // With exchange(3, 1): adding D at 1 gives A D B C D E, and removing index 4 gives A D B C
        // E.
        if (startPosition < endPosition) {
        	channelList.add(endPosition + 1, dragItem);
        	channelList.remove(startPosition);
        } else {
        	channelList.add(endPosition, dragItem);
        	channelList.remove(startPosition + 1);
        }
        isChanged = true;
        notifyDataSetChanged();
  	}
    
  	/** 设置要删除的position */
  	public void setRemove(int position) {
  		// The actual removal is deferred until getView renders this position.
  		remove_position = position;
  		notifyDataSetChanged();
  	}
    
  	/** 获取是否可见 */
    public boolean isVisible() {
      return isVisible;
    }
    
    /** 设置是否可见 */
    public void setVisible(boolean visible) {
      isVisible = visible;
    }

	/**
	 * Holds one item's subviews; rl_jinyong and rl_xzsy are the overlays chosen from the usage
	 * data.
	 */
	class HolderView{
		private ImageView iv_icon;
		private TextView item_text;
		private ImageView iv_delete;
		private FrameLayout app_root;
		private RelativeLayout rl_jinyong;
		private RelativeLayout rl_xzsy;

	}
    
    /** 显示放下的item */
    public void setShowDropItem(boolean show){
    	isItemShow = show;
    }
    
    public void setHidePosition(int position){
    	// Passing -1 makes every item visible again, since no position equals -1.
    	hideposition = position;
    	notifyDataSetChanged();
    }


	/** 从文件中去掉该包名所在的行 */
	private synchronized String readContent(String pkg, int position) {

		// Synchronized on the adapter, so background deletions rewrite the file one at a time.
		// Lines equal to pkg are dropped, the rest are kept with a trailing newline, and the file
		// is overwritten. A missing file changes nothing, I/O errors are printed, position is only
		// logged, and the result is always null.
		File file = context.getFileStreamPath(file_name);
		if (file.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(
						file));
				String line;
				String sb = "";
				int i = len;
				Logger.getLogger().e("pkg = " + pkg+"poi="+position);
				while ((line = reader.readLine()) != null) {
					Logger.getLogger().e("line " + line);
					// Only exact whole-line matches are skipped, so every duplicate line of pkg is
					// removed.
					if (line.equals(pkg)) {
						continue;
					}
					sb = sb + line + "\n";
				}
				reader.close();
				// Opening with append false replaces the old contents with the filtered text.
				FileOutputStream fos = new FileOutputStream(file, false);
				Logger.getLogger().e("sb = " + sb);
				fos.write(sb.getBytes());
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Repeats the grid removal for the last recorded delete position and refreshes; the file is
	 * not touched.
	 */
	public void delete_position() {
		grid.deleteInfo(delete_position);
		notifyDataSetChanged();
	}

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items move or are removed.
        return position;
    }
    
}
