/*
 * Fills SearchActivity's @BindView fields by looking up each id under a root view and checking its
 * type, and clears them again on unbind. ButterKnife.bind in initViews creates it, and unbind may
 * run only once.
 */
package com.xb.norravel.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; unbind sets this to null to mark the binding as
     * cleared.
     */
    private SearchActivity target;

    /**
     * Without a root view, the activity's decor view is searched, which covers its whole layout.
     */
    public SearchActivity_ViewBinding(SearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the field name in
        // the message identifies the failing binding.
        target.rvBack = Utils.findRequiredViewAsType(source, R.id.rv_back, "field 'rvBack'", RippleView.class);
        target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RippleView.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'etSearch'", EditText.class);
        target.historyList = Utils.findRequiredViewAsType(source, R.id.search_history_list, "field 'historyList'", RecyclerView.class);
        target.llResult = Utils.findRequiredViewAsType(source, R.id.ll_result_search, "field 'llResult'", LinearLayout.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", ScrollIndicatorView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_search, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the activity's references to these views.
        target.rvBack = null;
        target.rvSearch = null;
        target.ivClear = null;
        target.tvSearch = null;
        target.etSearch = null;
        target.historyList = null;
        target.llResult = null;
        target.mIndicator = null;
        target.mViewPager = null;
    }
}
