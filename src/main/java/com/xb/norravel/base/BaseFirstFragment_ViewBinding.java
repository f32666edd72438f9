/*
 * Assigns BaseFirstFragment's six view fields from a view tree by resource ID, and clears them
 * again on unbind. The constructor fills all six fields, and unbind sets them back to null exactly
 * once.
 */
package com.xb.norravel.base;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.xb.norravel.view.BetterRecyclerView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

import derson.com.multipletheme.colorUi.widget.ColorLinerLayout;

public class BaseFirstFragment_ViewBinding implements Unbinder {
    private BaseFirstFragment target;

    public BaseFirstFragment_ViewBinding(BaseFirstFragment target, View source) {
        this.target = target;

        // Each lookup throws if the ID is missing from source or the view has another type, so the
        // layout must contain all six views.
        target.frameLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ptr_framelayout, "field 'frameLayout'", FrameLayout.class);
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", BetterRecyclerView.class);
        target.rlClassify = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_classify, "field 'rlClassify'", RippleView.class);
        target.rvFeedBack = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_feedback, "field 'rvFeedBack'", RippleView.class);
        target.etSearch = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'etSearch'", EditText.class);
        target.mErrorView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'mErrorView'", ColorLinerLayout.class);
    }

    @Override
    public void unbind() {
        BaseFirstFragment target = this.target;
        // The target is cleared before the fields are nulled, so a second unbind call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameLayout = null;
        target.mRecyclerView = null;
        target.rlClassify = null;
        target.rvFeedBack = null;
        target.etSearch = null;
        target.mErrorView = null;
    }
}
