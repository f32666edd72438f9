// Stands in for ILoadViewMoreFactory of the pull-to-refresh library com.chanven.lib.cptr (not served by
// the registry): makes the footer view that PtrFrameLayout shows below a list while it loads more.
package com.chanven.lib.cptr.loadmore;

import android.view.View;

public interface ILoadViewMoreFactory {

    ILoadMoreView madeLoadMoreView();

    /** The footer: added to the list once by init, then switched between its states. */
    interface ILoadMoreView {
        void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener);

        void showNormal();

        void showLoading();

        void showNomore();
    }

    /** Inflates a footer layout at the end of the list and returns its view. */
    interface FootViewAdder {
        View addFootView(int layoutId);
    }
}
