/*
 * Links each annotated view field of ATBNovelActivity to its view, found by id in a root view
 * after the superclass binding has filled the inherited fields. If a view is missing or has the
 * wrong type, the lookup fails and names the field.
 */
package com.xb.norravel.mvp.ui;

import android.view.View;

import butterknife.internal.Utils;

import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.reader.atb.ObservableScrollView;
import com.xb.norravel.view.reader.atb.VerticalSeekbar;
import com.xb.novelcomics.R;

import derson.com.multipletheme.colorUi.widget.ColorLinerLayout;

public class ATBNovelActivity_ViewBinding extends NovelReadActivity_ViewBinding {
  private ATBNovelActivity target;

  public ATBNovelActivity_ViewBinding(ATBNovelActivity target) {
    // Without a given root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ATBNovelActivity_ViewBinding(ATBNovelActivity target, View source) {
    // The parent binding fills the inherited fields first.
    super(target, source);

    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ObservableScrollView.class);
    target.mScrollSeekbar = Utils.findRequiredViewAsType(source, R.id.scrollSeekbar, "field 'mScrollSeekbar'", VerticalSeekbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.reader_title, "field 'tvTitle'", FontTextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.reader_content, "field 'tvContent'", FontTextView.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.rl_footer_read, "field 'footer'", ColorLinerLayout.class);
    target.tvPre = Utils.findRequiredViewAsType(source, R.id.tv_to_pre, "field 'tvPre'", FontTextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_to_next, "field 'tvNext'", FontTextView.class);
  }
}
