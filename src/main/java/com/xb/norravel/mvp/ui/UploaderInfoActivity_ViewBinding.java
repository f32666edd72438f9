/*
 * Binds the activity's six view fields to views from its layout by id, and clears them again on
 * unbind. Each lookup goes through ButterKnife's Utils.findRequiredViewAsType, which fails naming
 * the quoted field when the id is absent or the view has another type.
 */
package com.xb.norravel.mvp.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.norravel.view.SmoothListView.SmoothListView;
import com.xb.novelcomics.R;

import lib.lhh.fiv.library.FrescoImageView;

public class UploaderInfoActivity_ViewBinding implements Unbinder {
  private UploaderInfoActivity target;

  /**
   * Looks views up in the window's decor view, so setContentView must have run first.
   */
  public UploaderInfoActivity_ViewBinding(UploaderInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploaderInfoActivity_ViewBinding(UploaderInfoActivity target, View source) {
    this.target = target;

    target.rlHead = Utils.findRequiredViewAsType(source,R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    target.rvBack = Utils.findRequiredViewAsType(source,R.id.rv_back, "field 'rvBack'", RippleView.class);
    target.ivBack = Utils.findRequiredViewAsType(source,R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvUploaderNameTitle = Utils.findRequiredViewAsType(source,R.id.tv_uploader_name_title, "field 'tvUploaderNameTitle'", FontTextView.class);
    target.iconUploaderTitle=Utils.findRequiredViewAsType(source,R.id.icon_author_title,"field 'iconUploaderTitle'", FrescoImageView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source,R.id.stories_list, "field 'mRecycleView'", SmoothListView.class);
  }

  @Override
  public void unbind() {
    UploaderInfoActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each field releases the activity's references to its views.
    target.rlHead = null;
    target.rvBack = null;
    target.ivBack = null;
    target.tvUploaderNameTitle = null;
    target.iconUploaderTitle = null;
    target.mRecycleView = null;
  }
}
