/*
 * Continuous-scroll comic reader built on a ComicReaderActivity and its presenter, adapter and
 * layout manager. currentIndex tracks the adapter position of the first visible image, and
 * currentPage tracks that image's page number. The scroll listener keeps both in step and switches
 * chapters when the first visible image belongs to another chapter. When scrolling stops, or is
 * settling, at either end of the list, it asks the presenter for more images. Page jumps from the
 * seek bar or scrollToPosition turn a page number into an adapter position using the difference
 * between the two counters.
 */
package com.xb.norravel.mvp.ui;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.xb.norravel.cartoon.model.ImageUrl;
import com.xb.norravel.cartoon.ui.widget.ZoomableRecyclerView;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.util.DisplayUtil;
import com.xb.novelcomics.R;

import java.util.List;

public class StreamReaderActivity extends ComicReaderActivity {
    /**
     * Zero after a reload, and also the value showMoreImages treats as not yet set.
     */
    private int currentIndex = 0;

    @Override
    public void reloadChapter(int chapterIndex) {
        // Resets the position before loading, so the first batch that arrives sets it again.
        currentIndex = 0;
        presenter.loadChapter(chapterIndex);
    }

    @Override
    public void showMoreImages(List<ImageUrl> images, boolean hasNext) {
        super.showMoreImages(images, hasNext);
        // Only the first batch after a reset sets the index, to that batch's size. For example, a
        // reload that delivers 20 images sets it to 20, and later batches leave it unchanged.
        if (currentIndex == 0) {
            currentIndex = images.size();
        }
    }

    @Override
    public void scrollToPosition(int page) {
        // A page of 0 or less is treated as page 1. With currentIndex 12, currentPage 3 and page
        // 7, target is 12 + 7 - 3 = 16, and the backward flag is false because 7 is not less than
        // 3.
        if (page <= 0) page = 1;
        int target = currentIndex + page - currentPage;
        int offset = adapter.findPosition(target, page, page < currentPage);
        layoutManager.scrollToPositionWithOffset(offset, 0);
    }

    @Override
    public void setPageProgress(int page) {
        // The value is used directly as an adapter position, not converted from a page number as
        // in scrollToPosition.
        layoutManager.scrollToPositionWithOffset(page, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Both edge-loading options default to on.
        loadPrevAtStart = preferences.getBoolean("pref_reader_stream_load_prev", true);
        loadNextAtEnd = preferences.getBoolean("pref_reader_stream_load_next", true);

        // Puts the adapter into its continuous layout mode, value 1.
        adapter.setReaderMode(1);

        // The spacing decoration is added only when the interval option is on, which it is not by
        // default.
        if (preferences.getBoolean("pref_reader_stream_interval", false)) {
            mRecyclerView.addItemDecoration(adapter.getItemDecoration());
        }

        ((ZoomableRecyclerView) mRecyclerView).setScaleFactor(preferences.getInt("pref_reader_scale_factor", 200) * 0.01f);
        ((ZoomableRecyclerView) mRecyclerView).setVertical(pageTurnMode == 2);
        ((ZoomableRecyclerView) mRecyclerView).setDoubleTap(!preferences.getBoolean("pref_reader_ban_double_click", false));
        ((ZoomableRecyclerView) mRecyclerView).setTapListener(tapListener);

        // In mode 2, loading more at either end is skipped, and page turns scroll vertically.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // idle or settling
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Reaching position 0 loads earlier images. Reaching the last adapter
                        // position loads later ones.
                        if (loadPrevAtStart) {
                            final int firstPosition = layoutManager.findFirstVisibleItemPosition();
                            if (firstPosition == 0 && pageTurnMode != 2) {
                                presenter.loadPrev();
                            }
                        }
                        if (loadNextAtEnd) {
                            final int lastPosition = layoutManager.findLastVisibleItemPosition();
                            if (lastPosition == adapter.getItemCount() - 1 && pageTurnMode != 2) {
                                presenter.loadNext();
                            }
                        }
                        break;
                    // dragging
                    case RecyclerView.SCROLL_STATE_DRAGGING:

                        // Any drag hides the reader menu.
                        hideMenu();
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int currentPosition = layoutManager.findFirstVisibleItemPosition();
                // Keeps the stored index within the data, for example 12 becomes 9 when the
                // adapter holds 10 items, so the getItem(currentIndex) call below reads an
                // existing item.
                if (currentIndex >= adapter.getData().size()) {
                    currentIndex = (adapter.getData().size() - 1);
                }
                if (currentPosition != currentIndex) {
                    ImageUrl currentImageUrl = adapter.getItem(currentPosition);

                    // the visible page moved into another chapter: show the chapter it moved to.
                    // Positions follow the reading order in every mode, and a jump scrolls by 0.
                    if (!adapter.getItem(currentIndex).getChapter().equals(currentImageUrl.getChapter())) {
                        if (currentPosition > currentIndex) {
                            presenter.toNextChapter();
                        } else {
                            presenter.toPrevChapter();
                        }
                    }

                    // Updates the page number and position together, then shows the new progress.
                    currentPage = adapter.getItem(currentPosition).getNum();
                    currentIndex = currentPosition;
                    updateProgress();
                }
            }
        });
    }

    @Override
    protected void turnToPrevPage() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);

        if (pageTurnMode == 2) {
            // turnToPrevPage and turnToNextPage pass opposite signs of the display size on the same
            // axis. The axis is vertical only in mode 2.
            mRecyclerView.smoothScrollBy(0, -point.y);
        } else {
            // Scrolls by one full display width or height per turn.
            mRecyclerView.smoothScrollBy(-point.x, 0);
        }
    }

    @Override
    protected void turnToNextPage() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        if (pageTurnMode == 2) {
            mRecyclerView.smoothScrollBy(0, point.y);
        } else {
            mRecyclerView.smoothScrollBy(point.x, 0);
        }
    }

    @Override
    public void shareStory() {
        super.shareStory();
    }

    @Override
    public void requestPrevChapter() {
        presenter.loadPrevChapter(chapterIndex);
    }

    @Override
    public void requestNextChapter() {
        presenter.loadNextChapter(chapterIndex);
    }

    @Override
    protected int getCurrentPageIndex() {
        // Reports the adapter position, not the page number kept in currentPage.
        return currentIndex;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress-bar moves use the same arithmetic as scrollToPosition. Only changes made by the
        // user are handled.
        if (seekBar.getId() == R.id.seekbar_progress && fromUser) {
            if (progress <= 0) progress = 1;
            if (fromUser) {
                int target = currentIndex + progress - currentPage;
                int offset = adapter.findPosition(target, progress, progress < currentPage);
                layoutManager.scrollToPositionWithOffset(offset, 0);
            }
        } else if (seekBar.getId() == R.id.seekbar_lighten && fromUser) {
            // Brightness is capped at 100, then applied to the screen and saved.
            if (progress > 100) {
                progress = 100;
            }
            DisplayUtil.setScreenBrightness(progress, activity);
            AppPreferences.setComicsLighten(progress);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stream_reader;
    }
}
