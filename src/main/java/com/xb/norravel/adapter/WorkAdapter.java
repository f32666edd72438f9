/*
 * Fills the rows of a list adapter for works: a tagged cover, the title, a formatted read count
 * and the latest chapter label. Row views are reused through a holder stored as each view's tag,
 * and the inflater and getItem come from BaseListAdapter.
 */
package com.xb.norravel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.util.StringUtil;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.TagDraweeView;
import com.xb.norravel.view.badgeview.BadgeTextView;
import com.xb.novelcomics.R;

import java.util.List;

public class WorkAdapter extends BaseListAdapter<Work> {
	
	public WorkAdapter(Context context,List<Work> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkViewHolder holder;
		// A convertView is reused only if it is a LinearLayout, and its tag is then taken to be a
		// WorkViewHolder. Anything else gets a freshly inflated row with a new holder stored in
		// its tag.
		if (convertView != null && convertView instanceof LinearLayout) {
			holder = (WorkViewHolder) convertView.getTag();
		} else {
			// Inflated without a parent, so the inflater applies no parent layout params to the
			// row root.
			convertView = inflater.inflate(R.layout.item_story_uploader, null);

			holder = new WorkViewHolder(convertView);

			convertView.setTag(holder);
		}

		Work work = getItem(position);
		// Tag styling is set on every call, because a reused row may carry another item's state.
		holder.cover.setTagTextColor(MyApplication.getInstance().getResources().getColor(R.color.tag_text_color));
		holder.cover.setTagTextStyle(Typeface.NORMAL);
		holder.cover.setTagText(MyApplication.getInstance().getResources().getString(R.string.tag_new));
		holder.cover.setTagBackgroundColor(MyApplication.getInstance().getResources().getColor(R.color.tag_bg_color));
		holder.cover.setTagOrientation(1);
		holder.cover.setTagWidth(15);
		holder.cover.setTagTextSize(10);
		holder.cover.setmTagBottomSize(10);

		// The cover controller is rebuilt on every getView, passing the old controller so the
		// builder can reuse it.
		holder.cover.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
				.setOldController(holder.cover.getController()).setAutoPlayAnimations(false).setUri(work.getCoverimg()).build());

		String postfix = StringUtil.getString(R.string.postfix_read_num);
		// The read count goes through StringUtil.formatCount before the postfix string is
		// appended.
		holder.readNumView.setText(StringUtil.formatCount(work.getRead_count()) + postfix);

		String updateTo = StringUtil.getString(R.string.update_to);
		holder.updateBadge.setText(updateTo+work.getNewest_chapter_name());

		holder.nameView.setText(work.getTitle());
		return convertView;
	}

	/**
	 * Plain holder kept in the row view's tag, so each view lookup happens once per inflated row.
	 */
	private class WorkViewHolder {
		TagDraweeView cover;
		FontTextView nameView;
		FontTextView readNumView;
		FontTextView updateTimeView;
		BadgeTextView updateBadge;

		WorkViewHolder(View convertView) {
			this.cover = convertView.findViewById(R.id.cover);
			this.nameView = convertView.findViewById(R.id.tv_story_name);
			this.readNumView = convertView.findViewById(R.id.tv_read_num);
			this.updateTimeView = convertView.findViewById(R.id.tv_update_time);
			this.updateBadge = convertView.findViewById(R.id.tv_update_num);
		}
	}
}
