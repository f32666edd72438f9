/*
 * ListView adapter for a chapter list. Each row shows a chapter's number, title and date. A tap is
 * reported after the row's RippleView finishes its ripple, and is passed to the
 * OnChapterItemClickListener.
 */
package com.xb.norravel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.net.bean.ChapterBean;
import com.xb.norravel.util.AppUtils;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

import java.util.List;

public class ChapterListAdapter extends BaseListAdapter<ChapterBean> {

    private OnChapterItemClickListener listener;

    public ChapterListAdapter(Context context, List<ChapterBean> chapters) {
        super(context, chapters);
    }

    public void setOnChapterItemClickListener(OnChapterItemClickListener onChapterItemClickListener) {
        this.listener = onChapterItemClickListener;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ChapterItemViewHolder holder = null;
        // A convertView that is not a LinearLayout is not reused. A new row is inflated and its
        // holder stored in the tag, which the reuse branch then reads back.
        if (view == null || !(view instanceof LinearLayout)) {
            // Inflated with a null parent, so layout_ attributes on the row's root are not
            // applied.
            view = inflater.inflate(R.layout.item_catalog, null);
            holder = new ChapterItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChapterItemViewHolder) view.getTag();
        }
        final ChapterBean chapter = getItem(i);
        String title = chapter.getTitle();
        holder.chapterView.setText(chapter.getChapter_index() + "");
        holder.titleView.setText(title);
        // Long titles are shortened in the middle, keeping their start and end.
        holder.titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // The time must not be null. Its "T" is replaced by a space to match the input pattern,
        // and the result is reformatted to year, month and day only.
        holder.timeView.setText(AppUtils.reformatDate(chapter.getTime().replace("T", " "), "yyyy-MM-dd hh:mm:ss", "yyyy-MM-dd"));
        // A new listener is set on each bind so a reused row reports its current chapter;
        // ClickGuard.canClick filters repeated taps.
        holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                if (ClickGuard.canClick() && listener != null) {
                    listener.onChapterClick(chapter);
                }
            }
        });
        return view;
    }

    /**
     * Caches the row's four view lookups so findViewById runs once per inflated row.
     */
    private class ChapterItemViewHolder {
        TextView chapterView;
        TextView titleView;
        TextView timeView;
        RippleView rippleView;

        ChapterItemViewHolder(View view) {
            rippleView = view.findViewById(R.id.ripple);
            titleView = view.findViewById(R.id.tv_name);
            chapterView = view.findViewById(R.id.tv_chapter);
            timeView = view.findViewById(R.id.tv_time);
        }
    }

    public interface OnChapterItemClickListener {
        void onChapterClick(ChapterBean chapter);
    }

}
