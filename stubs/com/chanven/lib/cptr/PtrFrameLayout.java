// Stands in for PtrFrameLayout of the pull-to-refresh library com.chanven.lib.cptr (not served by the
// registry): holds a list; a pull down at its top asks the PtrHandler to refresh, and with load-more
// on, scrolling to the end of a RecyclerView whose adapter is a RecyclerAdapterWithHF (or a click on
// its footer) asks the OnLoadMoreListener for more.
package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.chanven.lib.cptr.loadmore.ILoadViewMoreFactory;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

public class PtrFrameLayout extends FrameLayout {
    private PtrHandler ptrHandler;
    private OnLoadMoreListener onLoadMoreListener;
    private ILoadViewMoreFactory footerFactory;
    private ILoadViewMoreFactory.ILoadMoreView loadMoreView;
    private RecyclerView list;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private float downY;
    private boolean pulled;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setFooterView(ILoadViewMoreFactory factory) {
        footerFactory = factory;
        attachFooter();
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        attachFooter();
        showFooterState();
    }

    /** Ends a load-more; with hasMore false, no more is asked for until load-more is enabled again. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        if (!hasMore) {
            loadMoreEnable = false;
        }
        showFooterState();
    }

    private void showFooterState() {
        if (loadMoreView != null && !loadingMore) {
            if (loadMoreEnable) {
                loadMoreView.showNormal();
            } else {
                loadMoreView.showNomore();
            }
        }
    }

    /** Adds the footer once the factory, the list and its wrapping adapter are all there. */
    private void attachFooter() {
        if (loadMoreView != null || footerFactory == null) {
            return;
        }
        for (int i = 0; i < getChildCount() && list == null; i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) getChildAt(i);
            }
        }
        if (list == null || !(list.getAdapter() instanceof RecyclerAdapterWithHF)) {
            return;
        }
        final RecyclerAdapterWithHF adapter = (RecyclerAdapterWithHF) list.getAdapter();
        loadMoreView = footerFactory.madeLoadMoreView();
        loadMoreView.init(new ILoadViewMoreFactory.FootViewAdder() {
            @Override
            public View addFootView(int layoutId) {
                View view = LayoutInflater.from(getContext()).inflate(layoutId, list, false);
                adapter.addFooter(view);
                return view;
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (adapter.getItemCountHF() > 0 && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
        showFooterState();
    }

    private void loadMore() {
        if (loadMoreEnable && !loadingMore && onLoadMoreListener != null) {
            loadingMore = true;
            loadMoreView.showLoading();
            onLoadMoreListener.loadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This stub begins the refresh at once, on the first move past the touch slop over content
        // that cannot scroll up, passes null for the header and shows no header, unlike the
        // library's PtrFrameLayout, which pulls a header view and starts the refresh from how far
        // it was pulled.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled && ptrHandler != null
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            View content = list != null ? list : getChildAt(0);
            pulled = true;
            if (content != null && !content.canScrollVertically(-1) && ptrHandler.checkCanDoRefresh(this, content, null)) {
                ptrHandler.onRefreshBegin(this);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
