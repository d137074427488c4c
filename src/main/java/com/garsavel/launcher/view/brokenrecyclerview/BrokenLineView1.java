/*
 * Shows a horizontally scrolling line chart built on a RecyclerView, with one fixed-width Item1
 * per data point. setData copies the list, takes the y bounds from the first and last entries of
 * the sorted argument, and refreshes the adapter. On each bind the adapter gives the item those
 * bounds, the list size, its own point and its neighbours, so each cell can join the cells beside
 * it. Tapping an item calls ApkJumpUtil.aiTiku with the stored subject id.
 */
package com.garsavel.launcher.view.brokenrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.garsavel.launcher.R;
import com.garsavel.launcher.model.UserKnowledgeBean;
import com.garsavel.launcher.util.ApkJumpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 折线图view，利用recyclerView实现，可横向滑动
 */

public class BrokenLineView1 extends RecyclerView {

    /**
     * The adapter reads this list directly. setData replaces its contents in place, so the same
     * instance is kept.
     */
    private List<UserKnowledgeBean.DataBean> data = new ArrayList<>();
    //xy坐标最大最小值
    private int minValue;
    /**
     * These bounds are passed to every Item1 and are changed only by setData.
     */
    private int maxValue;

    private BrokenLineView1.Adapter adapter;
    private Context mContext;
    private int subjectId;
    private String strgradeId = "";
    private String strEditionId = "";
    private String strChapterId = "";

    /**
     * The layout manager and adapter are set up at once, so setData can notify the adapter at any
     * time after construction.
     */
    public BrokenLineView1(Context context) {
        super(context);
        init();
    }


    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new BrokenLineView1.Adapter();
        setAdapter(adapter);


    }

    /**
     * setData has to run before the first holder is created, because onCreateViewHolder reads the
     * item width through mContext.
     */
    public void setData(Context context, List<UserKnowledgeBean.DataBean> data, int subjectId, String strgradeId, String strEditionId, String strChapterId) {
        mContext = context;
        this.subjectId = subjectId;
        this.strgradeId = strgradeId;
        this.strEditionId = strEditionId;
        this.strChapterId = strChapterId;

        if (this.data != null) {
            this.data.clear();
            this.data.addAll(data);

            // The sort reorders the caller's list in place, after its entries have already been
            // copied. The bounds below are read from that sorted argument.
            Collections.sort(data);//升序

            minValue = data.get(0).getPositionType();
            maxValue = data.get(data.size() - 1).getPositionType();

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 适配器，内部类使用，可以直接调用RecyclerView方法
     */
    class Adapter extends RecyclerView.Adapter<BrokenLineView1.Adapter.ViewHolder> {
        @Override
        public BrokenLineView1.Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Bounds are copied here and again at each bind, so a later setData reaches rebound
            // holders too.
            Item1 item1 = new Item1(getContext());

            item1.setMinValue(minValue);
            item1.setMaxValue(maxValue);

            // The width comes from the broken_line_item_width dimension, and the height fills the
            // RecyclerView.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    mContext.getResources().getDimensionPixelSize(R.dimen.broken_line_item_width), ViewGroup.LayoutParams.MATCH_PARENT);
            item1.setLayoutParams(params);
            return new BrokenLineView1.Adapter.ViewHolder(item1);
        }


        @Override
        public void onBindViewHolder(BrokenLineView1.Adapter.ViewHolder holder, final int position) {

            holder.item.setMinValue(minValue);
            holder.item.setMaxValue(maxValue);
            holder.item.setDataTotalSize(data.size());
            //判断第一个、中间、最后
                if(position==0) {
                    // The first point has no predecessor, so its left segment is turned off and
                    // setlastValue is skipped.
                    holder.item.setDrawLeftLine(false);
                }else {
                    // Every other point receives the previous entry and its positionType for the
                    // left half-segment. For example, position 2 gets data.get(1).
                    holder.item.setDrawLeftLine(true);
                    Log.d("lyx", "setlastValue-1-" + position + "*" + data.get(position - 1).getPositionType());
                    // 设置前一个value
                    holder.item.setlastValue(data.get(position - 1), data.get(position - 1).getPositionType());

                }
                // 设置当前
                holder.item.setCurrentValue(data.get(position), data.get(position).getPositionType());
                Log.d("lyx", "setCurrentValue-1-" + position + "*" + data.get(position).getPositionType());

                if(position==data.size()-1){
                    // The last point has no successor, so its right segment is off and
                    // setNextValue is skipped. This also keeps position + 1 within the list.
                    holder.item.setDrawRightLine(false);
                }else {
                    holder.item.setDrawRightLine(true);
                    holder.item.setNextValue(data.get(position + 1), data.get(position + 1).getPositionType());
                    Log.d("lyx", "setNextValue-1-" + position + "*" + data.get(position + 1).getPositionType());
                }

            // A new listener is set on each bind. It reads subjectId only when tapped, so a later
            // setData changes what existing items open.
            holder.item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ApkJumpUtil.aiTiku(mContext, "", 1, -1, subjectId);
                }
            });

        }


        @Override
        public int getItemCount() {
            // The count follows this.data, so new content appears only after the
            // notifyDataSetChanged in setData.
            return data.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            Item1 item;

            public ViewHolder(View view) {
                super(view);
                // The cast holds because onCreateViewHolder only creates Item1 views.
                item = (Item1) view;
            }
        }


    }

}
