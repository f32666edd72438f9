package com.xb.norravel.view;

import android.view.View;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.ILoadViewMoreFactory;
import com.xb.novelcomics.R;

/**
 * The load-more footer of the pull-to-refresh lists: one line of text at the end of the list
 * that says whether a tap loads more, more is loading, or there is no more.
 */
public class FooterView implements ILoadViewMoreFactory {

    @Override
    public ILoadMoreView madeLoadMoreView() {
        return new LoadMoreView();
    }

    private static class LoadMoreView implements ILoadMoreView {
        private TextView footer;
        private View.OnClickListener onClickLoadMoreListener;

        @Override
        public void init(FootViewAdder footViewHolder, View.OnClickListener onClickLoadMoreListener) {
            this.onClickLoadMoreListener = onClickLoadMoreListener;
            footer = (TextView) footViewHolder.addFootView(R.layout.layout_load_more_footer);
            showNormal();
        }

        @Override
        public void showNormal() {
            footer.setText(R.string.load_more);
            footer.setOnClickListener(onClickLoadMoreListener);
        }

        @Override
        public void showLoading() {
            footer.setText(R.string.loading);
            footer.setOnClickListener(null);
        }

        @Override
        public void showNomore() {
            footer.setText(R.string.load_more_none);
            footer.setOnClickListener(null);
        }
    }
}
