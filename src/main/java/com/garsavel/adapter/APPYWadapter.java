/*
 * Binds a list of app entries into RecyclerView rows, each showing a name and an icon that Glide
 * loads with a crop and rounded corners. The row layout comes from the constructor, so the adapter
 * works with any layout that has app_title and app_image views. Taps go from each ViewHolder's
 * click handler to the listener given to setOnItemClickListener, which receives the adapter
 * position. setData replaces the list and redraws every row.
 */
package com.garsavel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garsavel.entity.AppInfoTG;
import com.garsavel.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class APPYWadapter extends RecyclerView.Adapter<APPYWadapter.ViewHolder>{
    private OnRecyclerItemClickListener mOnItemClickListener;
    /**
     * The constructor replaces this list with its argument, which may be null; getItemCount treats
     * null as zero rows.
     */
    private List<AppInfoTG.DataDTO> appInfos = new ArrayList<>();
    RelativeLayout contentItemBg;
    private Context context;
    private int choosePosition = 0;
    private int layoutItem;
    public APPYWadapter(Context context, List<AppInfoTG.DataDTO> appInfos,int layoutItem) {
        this.context = context;
        this.appInfos = appInfos;
        this.layoutItem = layoutItem;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView adds the row to the parent itself.
      View  itemView = LayoutInflater.from(context)
                .inflate(layoutItem, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(appInfos.get(position).getAppName());
        // CenterCrop runs before the 25-pixel rounding, so the corners are cut from the cropped
        // image rather than from the source.
        RoundedCorners roundedCorners = new RoundedCorners(25);

        RequestOptions options= new RequestOptions()
                .transforms(new CenterCrop(),roundedCorners)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(false);
        Glide.with(context)  .load(appInfos.get(position).getIconPath())
                .apply(options )
                .into(holder.iconImg);

        Log.i("appInfos", "appInfos"+appInfos.get(position).getAppName()+"__"+appInfos.get(position).getIconPath());
    }
    public void setChoosePosition(int choosePosition) {
        this.choosePosition = choosePosition;
        // Redraws every bound row, so onBindViewHolder runs again for each visible item.
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return appInfos == null ? 0 : appInfos.size();
    }

    public void setData(List<AppInfoTG.DataDTO> data) {
        // A null list is ignored and the previous rows stay, but the refresh still runs.
        if (data != null) {
            appInfos = data;
        }
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public interface OnRecyclerItemClickListener {
        void OnRecyclerItemClickListener(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private ImageView iconImg;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.app_title);
            iconImg = (ImageView) itemView.findViewById(R.id.app_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set after rows exist.
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the item was
                    // removed before layout finished.
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.OnRecyclerItemClickListener(getAdapterPosition());
                    }
                }
            });
        }
    }
}
