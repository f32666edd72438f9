/*
 * Connects each SettingsActivity view field to its view by resource id, and disconnects them
 * again. The constructor looks up every view in the given root and assigns it to the matching
 * field. unbind() nulls every field and can run only once per instance.
 */
package com.xb.norravel.mvp.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.glomadrian.materialanimatedswitch.MaterialAnimatedSwitch;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // By default the lookup root is the window's decor view, so the layout must already be set
        // when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the requested type. The
        // quoted field name is used in that error message.
        target.rvBack = Utils.findRequiredViewAsType(source, R.id.rv_back, "field 'rvBack'", RippleView.class);
        target.rvFeedBack = Utils.findRequiredViewAsType(source, R.id.rv_feedback, "field 'rvFeedBack'", RippleView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", MaterialAnimatedSwitch.class);
        target.llCache = Utils.findRequiredViewAsType(source, R.id.ll_cache_size, "field 'llCache'", RelativeLayout.class);
        target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", FontTextView.class);
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'tvAppVersion'", FontTextView.class);
        target.llUserAgreenment = Utils.findRequiredViewAsType(source, R.id.ll_user_agreement, "field 'llUserAgreenment'", LinearLayout.class);
        target.rvLoginOut = Utils.findRequiredViewAsType(source, R.id.rv_login_out, "field 'rvLoginOut'", RippleView.class);
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // A second unbind() throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Drops the activity reference before clearing the fields, so this instance keeps no link
        // to the activity afterwards.
        this.target = null;

        target.rvBack = null;
        target.rvFeedBack = null;
        target.tvTitle = null;
        target.switchButton = null;
        target.llCache = null;
        target.tvCacheSize = null;
        target.tvAppVersion = null;
        target.llUserAgreenment = null;
        target.rvLoginOut = null;
    }
}
