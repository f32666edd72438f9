/*
 * Binds ClassifySelectionActivity's title, back, feedback and grid views by id from the given
 * root, or from the decor view when the one-argument constructor is used, and sets them to null in
 * unbind. Each lookup requires the view to be present with that type. unbind clears the target
 * before the fields, so a second call throws IllegalStateException instead of running again.
 */
package com.xb.norravel.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

public class ClassifySelectionActivity_ViewBinding implements Unbinder {
  private ClassifySelectionActivity target;

  public ClassifySelectionActivity_ViewBinding(ClassifySelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ClassifySelectionActivity_ViewBinding(ClassifySelectionActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvBack = Utils.findRequiredViewAsType(source, R.id.rv_back, "field 'rvBack'", RippleView.class);
    target.rvFeedBack = Utils.findRequiredViewAsType(source, R.id.rv_feedback, "field 'rvFeedBack'", RippleView.class);
    target.sectionList = Utils.findRequiredViewAsType(source, R.id.selection_list, "field 'sectionList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ClassifySelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvBack = null;
    target.rvFeedBack = null;
    target.sectionList = null;
  }
}
