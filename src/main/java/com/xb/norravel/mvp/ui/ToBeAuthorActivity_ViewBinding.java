/*
 * Connects each ToBeAuthorActivity view field to its view by resource id, and disconnects them
 * again. The constructor looks up every required view in the given root, and unbind() nulls every
 * field. A second unbind() throws.
 */
package com.xb.norravel.mvp.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

public class ToBeAuthorActivity_ViewBinding implements Unbinder {
    private ToBeAuthorActivity target;

    public ToBeAuthorActivity_ViewBinding(ToBeAuthorActivity target) {
        // Defaults the lookup root to the window's decor view, so the content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public ToBeAuthorActivity_ViewBinding(ToBeAuthorActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view is not of the requested type, and
        // names the field in the message.
        target.rvBack = Utils.findRequiredViewAsType(source, R.id.rv_back, "field 'rvBack'", RippleView.class);
        target.rvFeedBack = Utils.findRequiredViewAsType(source, R.id.rv_feedback, "field 'rvFeedBack'", RippleView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tip_author, "field 'tvTips'", FontTextView.class);
        target.etFeedBack = Utils.findRequiredViewAsType(source, R.id.et_feed_back, "field 'etFeedBack'", EditText.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_contact_method, "field 'etEmail'", EditText.class);
        target.rvCommit = Utils.findRequiredViewAsType(source, R.id.rv_commit_be_author, "field 'rvCommit'", RippleView.class);
        target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", FontTextView.class);
    }

    @Override
    public void unbind() {
        ToBeAuthorActivity target = this.target;
        // Guards against a second unbind() after the reference was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clears the activity reference first, so this instance keeps no link to it after
        // unbinding.
        this.target = null;

        target.rvBack = null;
        target.rvFeedBack = null;
        target.tvTitle = null;
        target.tvTips = null;
        target.etFeedBack = null;
        target.etEmail = null;
        target.rvCommit = null;
        target.tvCommit = null;
    }
}
