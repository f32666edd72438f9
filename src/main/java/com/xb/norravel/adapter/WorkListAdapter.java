/*
 * RecyclerView adapter for a list of Work entries. Each row shows a Fresco cover image with a
 * "new" tag drawn over it, the title, a formatted read count, the newest chapter name and that
 * chapter's formatted time.
 */
package com.xb.norravel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.util.StringUtil;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.TagDraweeView;
import com.xb.norravel.view.badgeview.BadgeTextView;
import com.xb.novelcomics.R;

import java.util.List;

public class WorkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Work> works;
    /**
     * The prefix string is read once when the adapter is created and reused on every bind.
     */
    private String updatePrefix = StringUtil.getString(R.string.update_prefix);

    public WorkListAdapter(Context context, List<Work> works) {
        this.context = context;
        this.works = works;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout_ attributes on the row's root are not applied.
        View itemView = View.inflate(context, R.layout.item_story, null);
        return new WorkViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag's style and text are set again on every bind with the same values. The new
        // controller is built with the view's old controller passed in, so Fresco can reuse it,
        // and animations do not start by themselves.
        Work work = works.get(position);
        ((WorkViewHolder)holder).coverView.setTagTextColor(MyApplication.getInstance().getResources().getColor(R.color.tag_text_color));
        ((WorkViewHolder)holder).coverView.setTagTextStyle(Typeface.NORMAL);
        ((WorkViewHolder)holder).coverView.setTagText(MyApplication.getInstance().getResources().getString(R.string.tag_new));
        ((WorkViewHolder)holder).coverView.setTagBackgroundColor(MyApplication.getInstance().getResources().getColor(R.color.tag_bg_color));
        ((WorkViewHolder)holder).coverView.setTagOrientation(1);
        ((WorkViewHolder)holder).coverView.setTagWidth(15);
        ((WorkViewHolder)holder).coverView.setTagTextSize(10);
        ((WorkViewHolder)holder).coverView.setmTagBottomSize(10);
        ((WorkViewHolder)holder).coverView.setController(
                com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setOldController(((WorkViewHolder)holder).coverView.getController()).setAutoPlayAnimations(false).setUri(work.getCoverimg()).build());

        // The read count is shortened by StringUtil.formatCount and followed by this suffix.
        String readNum = StringUtil.getString(R.string.postfix_read_num);
        ((WorkViewHolder)holder).readCountView.setText(StringUtil.formatCount(work.getRead_count()) + readNum);
        // The newest chapter name is shown after this prefix; its time is formatted and shown
        // after updatePrefix.
        String updateTo = StringUtil.getString(R.string.update_to);
        ((WorkViewHolder)holder).updateNumView.setText(updateTo + work.getNewest_chapter_name());
        ((WorkViewHolder)holder).updateTimeView.setText(updatePrefix + StringUtil.formatTime(work.getNewest_chapter_time()));
        ((WorkViewHolder)holder).titleView.setText(work.getTitle());
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    // 作品列表中的一个Item
    public class WorkViewHolder extends RecyclerView.ViewHolder {
        TagDraweeView coverView;
        FontTextView readCountView;
        FontTextView titleView;
        FontTextView updateTimeView;
        BadgeTextView updateNumView;

        /**
         * Looks up the row's five views once, when the holder is created.
         */
        public WorkViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            titleView = itemView.findViewById(R.id.tv_story_name);
            readCountView = itemView.findViewById(R.id.tv_read_num);
            updateTimeView = itemView.findViewById(R.id.tv_update_time);
            updateNumView = itemView.findViewById(R.id.tv_update_num);
        }
    }
}
