/*
 * Feeds a RecyclerView a strip of book covers that appears endless. getItemCount reports
 * Integer.MAX_VALUE, and each position wraps back into the list by modulo, so the books repeat in
 * order. Each image view also gets a tag built from the tag_args_xdf_video string.
 */
package com.garsavel.launcher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.ViewHolder> {

    private final List<BookBean> mData;
    private final Context mContext;

    public AutoPollAdapter(Context context , List<BookBean> data) {
        mContext = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_auto_poll, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With 3 books, position 7 shows book 7 % 3 = 1. An empty list makes the modulo divide by
        // zero and throw, so the list must hold at least one book before any bind.
        BookBean bookBean = mData.get(position % mData.size());
        holder.imageView.setImageResource(bookBean.getImgRes());
        String tagTemplate = mContext.getResources().getString(R.string.tag_args_xdf_video);
        // The book id fills the first placeholder and the name the second, so the template must
        // expect them in that order.
        String tag = String.format(tagTemplate,bookBean.getBookId(), bookBean.getBookName());
        holder.imageView.setTag(tag);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_book);
        }
    }
}
