/*
 * Binds PersonalFragment's eight @BindView fields to views found by id in the inflated layout and
 * sets them back to null on unbind.
 */
package com.xb.norravel.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

import lib.lhh.fiv.library.FrescoImageView;

public class PersonalFragment_ViewBinding implements Unbinder {
  private PersonalFragment target;

  /**
   * ButterKnife's findRequiredViewAsType fails with an exception when a view is missing or of the
   * wrong type; the quoted field name is used in that error.
   */
  public PersonalFragment_ViewBinding(PersonalFragment target, View source) {
    this.target = target;

    target.userIcon = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIcon'", FrescoImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", FontTextView.class);
    target.rvFeedBack = Utils.findRequiredViewAsType(source, R.id.rv_feed_back, "field 'rvFeedBack'", RippleView.class);
    target.tvFeedBack = Utils.findRequiredViewAsType(source, R.id.tv_feed_back, "field 'tvFeedBack'", FontTextView.class);
    target.rvSettings = Utils.findRequiredViewAsType(source, R.id.rv_settings, "field 'rvSettings'", RippleView.class);
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_settings, "field 'tvSetting'", FontTextView.class);
    target.rvBeAuthor = Utils.findRequiredViewAsType(source, R.id.rv_be_author, "field 'rvBeAuthor'", RippleView.class);
    target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_be_author, "field 'tvAuthor'", FontTextView.class);
  }

  @Override
  public void unbind() {
    PersonalFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so any later unbind fails at the check
    // above.
    this.target = null;

    target.userIcon = null;
    target.tvUserName = null;
    target.rvFeedBack = null;
    target.tvFeedBack = null;
    target.rvSettings = null;
    target.tvSetting = null;
    target.rvBeAuthor = null;
    target.tvAuthor = null;
  }
}
