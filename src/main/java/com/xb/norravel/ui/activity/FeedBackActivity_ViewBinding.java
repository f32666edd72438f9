/*
 * Fills the ten annotated view fields of FeedBackActivity by id and clears them again. The
 * one-argument constructor searches under the window's decor view. Each lookup uses
 * findRequiredViewAsType, so a missing id or a wrong view type fails at bind time with the field
 * name in the message. unbind nulls every bound field.
 */
package com.xb.norravel.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
    private FeedBackActivity target;

    /**
     * Uses the decor view as the search root, so the content view must already be set when this
     * runs.
     */
    public FeedBackActivity_ViewBinding(FeedBackActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
        this.target=target;
        target.rvBack= Utils.findRequiredViewAsType(source, R.id.rv_back, "field 'rvBack'",RippleView.class);
        target.rvFeedBack=Utils.findRequiredViewAsType(source,R.id.rv_feedback, "field 'rvFeedBack'",RippleView.class);
        target.ivBack=Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ivFeedBack=Utils.findRequiredViewAsType(source, R.id.iv_feedback, "field 'ivFeedBack'", ImageView.class);
        target.tvTitle=Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvCommit=Utils.findRequiredViewAsType(source, R.id.rv_commit_feed_back, "field 'rvCommit'", RippleView.class);
        target.tvCommit= Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", FontTextView.class);
        target.tvTip=Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.etFeedBack=Utils.findRequiredViewAsType(source, R.id.et_feed_back, "field 'etFeedBack'", EditText.class);
        target.etContactMethod=Utils.findRequiredViewAsType(source, R.id.et_contact_method, "field 'etContactMethod'", EditText.class);
    }

    public void unbind() {
        FeedBackActivity target= this.target;
        // unbind works only once: the first call clears target, and any later call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so the check above rejects any later
        // call.
        this.target=null;

        target.rvBack=null;
        target.rvFeedBack=null;
        target.ivBack=null;
        target.ivFeedBack=null;
        target.tvTitle=null;
        target.rvCommit=null;
        target.tvCommit=null;
        target.tvTip=null;
        target.etFeedBack=null;
        target.etContactMethod=null;
    }
}
