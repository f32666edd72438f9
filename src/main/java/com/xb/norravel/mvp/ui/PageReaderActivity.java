package com.xb.norravel.mvp.ui;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import com.xb.norravel.cartoon.model.ImageUrl;
import com.xb.novelcomics.R;

/**
 * Page reader: each page fills the screen and snaps into place. A swipe, or a tap on the top or
 * bottom zone, turns one page. currentIndex is the adapter position of the page in view, -1 until
 * a page is shown.
 */
public class PageReaderActivity extends ComicReaderActivity {

    private int currentIndex = -1;

    @Override
    protected void initViews() {
        super.initViews();
        adapter.setReaderMode(0);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideMenu();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A page is in view once it is wholly on screen; while it moves none is.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == RecyclerView.NO_POSITION || position == currentIndex) {
                    return;
                }
                ImageUrl image = adapter.getItem(position);
                if (currentIndex >= 0 && currentIndex < adapter.getItemCount()
                        && !adapter.getItem(currentIndex).getChapter().equals(image.getChapter())) {
                    if (position > currentIndex) {
                        presenter.toNextChapter();
                    } else {
                        presenter.toPrevChapter();
                    }
                }
                currentPage = image.getNum();
                currentIndex = position;
                updateProgress();
            }
        });
    }

    @Override
    public void reloadChapter(int chapterIndex) {
        presenter.loadChapter(chapterIndex);
    }

    @Override
    public void scrollToPosition(int page) {
        // Pages are 1-based, so 0 or below becomes 1.
        if (page <= 0) page = 1;
        mRecyclerView.scrollToPosition(adapter.findPosition(currentIndex + page - currentPage, page, page < currentPage));
    }

    @Override
    public void setPageProgress(int page) {
        mRecyclerView.scrollToPosition(page);
    }

    // The previous page.
    @Override
    protected void turnToPrevPage() {
        turnPage(-1);
    }

    // The next page.
    @Override
    protected void turnToNextPage() {
        turnPage(1);
    }

    private void turnPage(int direction) {
        // Reversed pages run from right to left.
        if (pageTurnMode == 1) {
            direction = -direction;
        }
        if (pageTurnMode == 2) {
            mRecyclerView.smoothScrollBy(0, direction * mRecyclerView.getHeight());
        } else {
            mRecyclerView.smoothScrollBy(direction * mRecyclerView.getWidth(), 0);
        }
    }

    @Override
    protected int getCurrentPageIndex() {
        return currentIndex;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_page_reader;
    }
}
