/*
 * Renders one section's works as cover tiles with titles, each cover sized to a third of the
 * screen width. Each cover is a TagDraweeView with a "new" corner tag and a bottom strip showing
 * the update prefix and the formatted newest-chapter time. Tapping a tile opens that work's detail
 * screen with the section type given at construction. WorksAdapter builds one of these per section
 * row.
 */
package com.xb.norravel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.StringUtil;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.TagDraweeView;
import com.xb.novelcomics.R;

import java.util.List;

class SectionStoryAdapter extends RecyclerView.Adapter {

    /**
     * Read once when the adapter is built, then put before each tile's bottom time label.
     */
    private String updatePrefix = StringUtil.getString(R.string.update_prefix);
    private final String tag = getClass().getName();

    private Context context;
    private List<Work> works;
    private int sectionType;

    public SectionStoryAdapter(Context context, int sectionType, List<Work> works) {
        this.context = context;
        this.works = works;
        this.sectionType = sectionType;
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    public SectionViewHolder createHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.section_story_item, parent, false);
        return new SectionViewHolder(contentView);
    }

    public void bindHolder(SectionViewHolder holder, int position) {
        // 设置高度和宽度
        ViewGroup.LayoutParams layoutParams = holder.cover.getLayoutParams();
        // Width is a third of the screen width minus 34sp in pixels, and height keeps a 112:142
        // width-to-height ratio. For example, a 1080px screen with spToPx(34) at 102 gives width
        // (1080-102)/3 = 326 and height 326*142/112 = 413.32, truncated to 413.
        layoutParams.width = (DisplayUtil.getScreenWidth() - DisplayUtil.spToPx(34.0F)) / 3;
        layoutParams.height = (int) ((float) (layoutParams.width * 142) / 112);

        holder.cover.setLayoutParams(layoutParams);

        // All tag styling is applied again on each bind, because the holder may be recycled from
        // any tile.
        holder.cover.setTagTextColor(MyApplication.getInstance().getResources().getColor(R.color.tag_text_color));
        holder.cover.setTagTextStyle(Typeface.NORMAL);
        holder.cover.setTagText(MyApplication.getInstance().getResources().getString(R.string.tag_new));
        holder.cover.setTagBackgroundColor(MyApplication.getInstance().getResources().getColor(R.color.tag_bg_color));
        holder.cover.setTagOrientation(1);
        holder.cover.setTagWidth(15);
        holder.cover.setTagTextSize(10);
        Work work = works.get(position);
        // The view tag keeps the last cover URL, so a recycled tile rebound with the same URL
        // keeps its current image request instead of starting a new one.
        if(holder.cover.getTag()==null || !work.getCoverimg().equals(holder.cover.getTag())) {
            holder.cover.setTag(work.getCoverimg());
            holder.cover.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.cover.getController()).setAutoPlayAnimations(false).setUri(work.getCoverimg()).build());
        }

        holder.cover.setmTagBottomSize(10);
        holder.cover.setmTagBottomBgColor(Color.parseColor("#88000000"));
        holder.cover.setmTagBottomColor(Color.parseColor("#FFFFFF"));
        // The bottom label is the update prefix followed by StringUtil.formatTime of the newest
        // chapter time.
        holder.cover.setmBottomTag(updatePrefix+StringUtil.formatTime(work.getNewest_chapter_time()));

        holder.titleView.setText(work.getTitle());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((SectionViewHolder) viewHolder, i);
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {

        TagDraweeView cover;
        FontTextView titleView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ClickGuard decides whether the tap opens anything; the position is read at
                    // click time.
                    if (ClickGuard.canClick()) {
                        // getAdapterPosition() is read at click time so the current position of the recycled holder
                        // is used.
                        Navigator.openWorkDetail(context, works.get(getAdapterPosition()), sectionType);
                    }
                }
            });
            cover = itemView.findViewById(R.id.cover);
            titleView = itemView.findViewById(R.id.tv_story_name);
        }
    }
}
