/*
 * Butter Knife binding for the reader's own views, which are looked up after the base class has
 * bound its views.
 */
package com.xb.norravel.mvp.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.xb.novelcomics.R;

public class ComicReaderActivity_ViewBinding extends BaseReadActivity_ViewBinding {
    private ComicReaderActivity target;

    public ComicReaderActivity_ViewBinding(ComicReaderActivity target) {
        // Uses the window's decor view as the root of the view lookup.
        this(target, target.getWindow().getDecorView());
    }

    public ComicReaderActivity_ViewBinding(ComicReaderActivity target, View source) {
        // The base binding runs first and fills the views declared in the base class.
        super(target, source);

        this.target = target;

        // Each required lookup throws if the id is missing or the view has a different type, with
        // the field named in the message.
        target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.reader_loading, "field 'mLoadingText'", TextView.class);
        target.llFontSize = Utils.findRequiredViewAsType(source, R.id.ll_lighten, "field 'llFontSize'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.reader_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.rlAtB = Utils.findRequiredViewAsType(source, R.id.rl_read_style_atb, "field 'rlAtB'", RelativeLayout.class);
        target.rlPage = Utils.findRequiredViewAsType(source, R.id.rl_read_style_page, "field 'rlPage'", RelativeLayout.class);
    }
}
