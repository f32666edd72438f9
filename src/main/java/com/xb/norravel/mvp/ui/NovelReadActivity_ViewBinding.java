/*
 * Fills NovelReadActivity's reader container and its two style tiles from the given view, after
 * the base binding has run. findRequiredViewAsType fails if a view is missing or has the wrong
 * type. The one-argument constructor uses the window's decor view as its source.
 */
package com.xb.norravel.mvp.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.xb.novelcomics.R;

import derson.com.multipletheme.colorUi.widget.ColorLinerLayout;

public class NovelReadActivity_ViewBinding extends BaseReadActivity_ViewBinding {
  private NovelReadActivity target;

  public NovelReadActivity_ViewBinding(NovelReadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NovelReadActivity_ViewBinding(NovelReadActivity target, View source) {
    super(target, source);

    this.target = target;

    target.llReader = Utils.findRequiredViewAsType(source, R.id.ll_reader, "field 'llReader'", ColorLinerLayout.class);
    target.rlAtB = Utils.findRequiredViewAsType(source, R.id.rl_read_style_atb, "field 'rlAtB'", RelativeLayout.class);
    target.rlPage = Utils.findRequiredViewAsType(source, R.id.rl_read_style_page, "field 'rlPage'", RelativeLayout.class);
  }
}
