/*
 * Wires SearchFragment's @BindView fields: the constructor looks up five views by id under the
 * given root and assigns them directly to the fragment's package-private fields, and unbind sets
 * the same fields back to null. The fragment reference is held only between these two calls.
 */
package com.xb.norravel.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.xb.novelcomics.R;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment fragment;

    /**
     * Each lookup throws if its id is missing or the view has the wrong type, and the quoted field
     * name goes into that message.
     */
    public SearchFragment_ViewBinding(SearchFragment fragment, View root) {
        this.fragment = fragment;

        fragment.freshLayout = butterknife.internal.Utils.findRequiredViewAsType(root, R.id.refresh_frame, "field 'freshLayout'", PtrClassicFrameLayout.class);
        fragment.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(root, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        fragment.mErrorView = butterknife.internal.Utils.findRequiredView(root, R.id.btn_retry, "field 'mErrorView'");
        fragment.tvMessage = butterknife.internal.Utils.findRequiredViewAsType(root, R.id.tv_message, "field 'tvMessage'", TextView.class);
        fragment.btnNetSetting = butterknife.internal.Utils.findRequiredViewAsType(root, R.id.btn_net_setting, "field 'btnNetSetting'", Button.class);
    }

    @Override
    public void unbind() {
        SearchFragment fragment = this.fragment;
        // A second unbind throws, because the first one cleared the fragment reference.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.freshLayout = null;
        fragment.mRecyclerView = null;
        fragment.mErrorView = null;
        fragment.tvMessage = null;
        fragment.btnNetSetting = null;
    }
}
