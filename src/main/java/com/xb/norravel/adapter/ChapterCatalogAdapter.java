/*
 * RecyclerView adapter for a chapter catalog. Each row shows a chapter's index and title, and the
 * row whose chapter index equals currentChapterIndex is colored with badge_color. One shared click
 * listener reads the position stored in the row's tag at bind time. It passes that position to the
 * OnChapterClickListener set through setOnChapterClickListener.
 */
package com.xb.norravel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xb.norravel.net.bean.ChapterBean;
import com.xb.norravel.view.FontTextView;
import com.xb.novelcomics.R;

import java.util.List;

public class ChapterCatalogAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ChapterBean> chapters;
    /**
     * Compared with each ChapterBean's chapter index, not with its position in the list.
     */
    private int currentChapterIndex;

    public ChapterCatalogAdapter(Context context, List<ChapterBean> chapters, int currentChapterIndex) {
        this.context = context;
        this.chapters = chapters;
        this.currentChapterIndex = currentChapterIndex;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCatalogViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCatalogViewHolder((CatalogViewHolder) holder, position);
    }

    public interface OnChapterClickListener {
        void onChapterClick(int position);
    }

    private OnChapterClickListener listener;

    /**
     * One instance serves every row; it tells rows apart by the Integer position that
     * bindCatalogViewHolder stores in the tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onChapterClick((Integer)v.getTag());
            }
        }
    };

    public ChapterCatalogAdapter.CatalogViewHolder createCatalogViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout_ attributes on the item's root are not applied.
        View itemView = View.inflate(context, R.layout.item_catalog_read, null);
        return new CatalogViewHolder(itemView);
    }

    public void bindCatalogViewHolder(CatalogViewHolder holder, final int position) {
        // The tag is written on each bind because a holder is reused for other positions.
        holder.itemView.setTag(position);
        ChapterBean bean = chapters.get(position);
        // Joining with "" turns the index into text before it is set.
        holder.indexText.setText(bean.getChapter_index() + "");
        holder.titleText.setText(bean.getTitle());
        // Both branches set colors because a reused holder may still carry the highlight from an
        // earlier row.
        if (currentChapterIndex == bean.getChapter_index()) {
            holder.indexText.setTextColor(context.getResources().getColor(R.color.badge_color));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.badge_color));
        } else {
            holder.indexText.setTextColor(context.getResources().getColor(R.color.color_catalog_item));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_catalog_item));
        }
    }

    public void setOnChapterClickListener(OnChapterClickListener listener) {
        this.listener = listener;
    }

    public class CatalogViewHolder extends RecyclerView.ViewHolder {
        FontTextView indexText;
        FontTextView titleText;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            // Set once when the holder is made; the tag, not the holder, carries the position.
            itemView.setOnClickListener(clickListener);
            indexText = itemView.findViewById(R.id.tv_index_catalog);
            titleText = itemView.findViewById(R.id.tv_title_catalog);
        }
    }

}
