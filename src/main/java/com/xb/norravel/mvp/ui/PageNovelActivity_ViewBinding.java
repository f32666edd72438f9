/*
 * Fills flReadWidget, the frame that PageNovelActivity's reader view is added to, after the
 * NovelReadActivity binding has filled the shared fields.
 */
package com.xb.norravel.mvp.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.xb.novelcomics.R;

public class PageNovelActivity_ViewBinding extends NovelReadActivity_ViewBinding {
  private PageNovelActivity target;

  public PageNovelActivity_ViewBinding(PageNovelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PageNovelActivity_ViewBinding(PageNovelActivity target, View source) {
    super(target, source);

    this.target = target;

    target.flReadWidget = Utils.findRequiredViewAsType(source, R.id.flReadWidget, "field 'flReadWidget'", FrameLayout.class);
  }
}
