/*
 * Binds SeeMoreActivity's six annotated view fields to views in the given root and clears them
 * again on unbind. The constructor looks up each view by id and casts it, and unbind nulls the
 * same fields, so the two lists must match the activity's @BindView fields.
 */
package com.xb.norravel.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

public class SeeMoreActivity_ViewBinding implements Unbinder {
    private SeeMoreActivity target;

    public SeeMoreActivity_ViewBinding(SeeMoreActivity target) {
        // Without an explicit root, lookups search the activity window's decor view, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public SeeMoreActivity_ViewBinding(SeeMoreActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type, so a layout change fails right at bind time.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvBack = Utils.findRequiredViewAsType(source, R.id.rv_back, "field 'rvBack'", RippleView.class);
        target.rvFeedBack = Utils.findRequiredViewAsType(source, R.id.rv_feedback, "field 'rvFeedBack'", RippleView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.ptr_framelayout, "field 'frameLayout'", FrameLayout.class);
        target.freshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_frame, "field 'freshLayout'", PtrClassicFrameLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SeeMoreActivity target = this.target;
        // A second unbind call throws, because target is set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.rvBack = null;
        target.rvFeedBack = null;
        target.frameLayout = null;
        target.freshLayout = null;
        target.mRecyclerView = null;
    }
}
