/*
 * Binds WelcomeActivity's pager, indicator and countdown label fields to views in a root view and
 * nulls them on unbind. The constructor and unbind cover the same three fields.
 */
package com.xb.norravel.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.xb.novelcomics.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        // With only the activity given, the lookup root is its window's decor view, so the content
        // view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class makes the lookup throw during binding.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.indicatorView = Utils.findRequiredViewAsType(source, R.id.guide_indicator, "field 'indicatorView'", FixedIndicatorView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.indicatorView = null;
        target.tvTime = null;
    }
}
