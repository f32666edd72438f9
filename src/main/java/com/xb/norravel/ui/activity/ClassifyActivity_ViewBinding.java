/*
 * Binds ClassifyActivity's six view fields to their views by id, and clears them again on unbind.
 * The one-argument constructor searches the activity's decor view. Each lookup through
 * Utils.findRequiredViewAsType requires the view to be present and of the given type, and the
 * quoted text names the field in the failure message. unbind may run only once: it drops the
 * target first, and a second call throws IllegalStateException.
 */
package com.xb.norravel.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

public class ClassifyActivity_ViewBinding implements Unbinder {
  private ClassifyActivity target;

  public ClassifyActivity_ViewBinding(ClassifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ClassifyActivity_ViewBinding(ClassifyActivity target, View source) {
    this.target = target;

    target.rvBack = Utils.findRequiredViewAsType(source, R.id.rv_back, "field 'rvBack'", RippleView.class);
    target.rvFeedBack = Utils.findRequiredViewAsType(source, R.id.rv_feedback, "field 'rvFeedBack'", RippleView.class);
    target.rvSelect = Utils.findRequiredViewAsType(source, R.id.rv_add, "field 'rvSelect'", RippleView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", ScrollIndicatorView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ClassifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.rvBack = null;
    target.rvFeedBack = null;
    target.rvSelect = null;
    target.tvTitle = null;
    target.mIndicator = null;
    target.mViewPager = null;
  }
}
