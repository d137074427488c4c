/*
 * Adapter for a row of tab titles in which the selected position is drawn larger and bold. The
 * owner sets the selected index through setChoosePosition and the list through setData, and each
 * call redraws the whole list. A tap on a title reports its adapter position to the registered
 * OnTabClickListener, which decides whether to select it.
 */
package com.garsavel.launcher;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TabAdapter extends BaseQuickAdapter<TabBean, BaseViewHolder> {
    List<TabBean> data;
    /**
     * Starts at 0, so the first tab is highlighted until setChoosePosition is called.
     */
    private int selectPosition;

    public void setData(List<TabBean> data) {
        // Replaces the base adapter's list directly instead of copying into it.
        mData = data;
        notifyDataSetChanged();
    }

    public void setChoosePosition(int p) {
        selectPosition = p;
        notifyDataSetChanged();
    }

    public TabAdapter(int layoutResId, List<TabBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, TabBean item) {
        TextView tvTab = helper.getView(R.id.tv_tab_title);
        // Compares against the holder's current adapter position, so the highlight follows the
        // position and not the item.
        if (selectPosition == helper.getAdapterPosition()) {
            // The dimension comes back in pixels and setTextSize expects sp, so it is converted
            // first.
            tvTab.setTextSize(px2sp(mContext, mContext.getResources().getDimension(R.dimen.x20)));
            tvTab.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            tvTab.setTextSize(px2sp(mContext, mContext.getResources().getDimension(R.dimen.x14)));
            tvTab.setTypeface(Typeface.DEFAULT);
        }
        tvTab.setText(item.getTab_Title());
        tvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than the one captured when bound, so the
                // reported index stays correct after changes. Taps are ignored while no listener
                // is set.
                if (listener != null)
                    listener.onSelectClick(helper.getAdapterPosition());
            }
        });
    }

    /**
     * Divides by the font scale and rounds to nearest. For example, 40 px at scaledDensity 2.0
     * gives 20.5 and is cast to 20.
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    private OnTabClickListener listener;

    public void setOnItemClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onSelectClick(int position);
    }


}
