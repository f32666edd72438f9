package com.xb.norravel.view.SmoothListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its OnSmoothListViewListener for more items when it comes to rest at its
 * end, and for a refresh when it is pulled down from its top. The pull-to-refresh header is the
 * list's first header, added here, so callers' own headers start at position 1.
 */
public class SmoothListView extends ListView implements AbsListView.OnScrollListener {

    private final View refreshHeader;
    private final int refreshDistance;
    private AbsListView.OnScrollListener scrollListener;
    private OnSmoothListViewListener smoothListViewListener;
    private boolean loadMoreEnable;
    private boolean refreshEnable;
    private float pullStartY = -1;
    private int scrollState = SCROLL_STATE_IDLE;

    public SmoothListView(Context context) {
        this(context, null);
    }

    public SmoothListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new View(context);
        refreshHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(refreshHeader, null, false);
        refreshDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
        super.setOnScrollListener(this);
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setSmoothListViewListener(OnSmoothListViewListener listener) {
        smoothListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (refreshEnable && pullStartY >= 0 && isAtTop() && ev.getY() - pullStartY > refreshDistance
                        && smoothListViewListener != null) {
                    smoothListViewListener.onRefresh();
                }
                pullStartY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (scrollState == SCROLL_STATE_IDLE && state != SCROLL_STATE_IDLE
                && scrollListener instanceof OnScrollListener) {
            ((OnScrollListener) scrollListener).onScrollBegin(this);
        }
        scrollState = state;
        if (state == SCROLL_STATE_IDLE && loadMoreEnable && smoothListViewListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            smoothListViewListener.onLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, state);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface OnSmoothListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A scroll listener that is also told when a scroll starts from rest. */
    public interface OnScrollListener extends AbsListView.OnScrollListener {
        void onScrollBegin(View view);
    }
}
