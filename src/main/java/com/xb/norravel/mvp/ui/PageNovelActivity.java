/*
 * Page-style novel reader that hosts a ReaderView inside flReadWidget and loads chapters through
 * novelPresenter with load mode 1 for the current chapter, 2 for the previous and 3 for the next.
 * initViews builds the reader once the base setup is done, and initData asks for the current
 * chapter. showChapter and showPreChapter update chapterId, chapterTitle and chapterIndex.
 * showContent prepares the reader on the first text and afterwards calls prev or next, depending
 * on the loadingPrevious flag set by previous-chapter requests. Reader callbacks drive the menu,
 * progress display and font size, and saveReadProgress writes the position into the stored
 * History.
 */
package com.xb.norravel.mvp.ui;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.xb.norravel.app.MyApplication;
import com.norravel.model.History;
import com.xb.norravel.net.bean.ChapterBean;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.reader.CurlReaderView;
import com.xb.norravel.view.reader.HorizontalReaderView;
import com.xb.norravel.view.reader.ReaderListener;
import com.xb.norravel.view.reader.ReaderView;
import com.xb.norravel.view.reader.VerticalReaderView;
import com.xb.novelcomics.R;

import java.text.DecimalFormat;

public class PageNovelActivity extends NovelReadActivity implements ReaderListener {


    private final String logTag = "小说";
    @BindView(R.id.flReadWidget)
    FrameLayout flReadWidget;
    private ReaderView readerView;
    /**
     * The format gives two decimals and at least one whole digit: 5.5 becomes "5.50" and 0.123
     * becomes "0.12".
     */
    private DecimalFormat percentFormat = new DecimalFormat("#0.00");
    float pagePadding = 20 * MyApplication.getInstance().getResources().getDisplayMetrics().density;


    /**
     * The previous and next buttons share this listener and route to the matching chapter load.
     */
    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_to_pre:
                    loadPreChapter();
                    break;
                case R.id.tv_to_next:
                    loadNextChapter();
                    break;
            }
        }
    };

    @Override
    public void showNoNextChapter() {
        super.showNoNextChapter();
        dismissLoading();
    }

    @Override
    public void showNoPrevChapter() {
        super.showNoPrevChapter();
        dismissLoading();
        // No previous chapter came, so the next load goes forward again.
        loadingPrevious = false;
    }

    @Override
    public void loadFollowingChapter() {
        showLoading(true);
        // loadingPrevious is left false here, so showContent appends the loaded text with
        // readerView.next.
        novelPresenter.loadChapterText(work.getStory_id(), chapterIndex, 3);
    }

    @Override
    public void loadPreviousChapter() {
        showLoading(true);
        // The flag is set before the request so that the text arriving in showContent is inserted
        // with prev instead of next.
        loadingPrevious = true;
        novelPresenter.loadChapterText(work.getStory_id(), chapterIndex, 2);
    }

    @Override
    public void showChapter(ChapterBean bean) {
        Log.w(logTag, "加载下一章成功 onNextLoadSuccess" + bean.toString());
        // The share link names the chapter id.
        chapterId = bean.getChapter_id();
        chapterTitle = bean.getTitle();
        chapterIndex = bean.getChapter_index();
    }


    @Override
    public void showContent(String text) {
        Log.w(logTag, "onLoadSuccess");
        dismissLoading();
        readerView.setVisibility(View.VISIBLE);
        // The first text prepares the reader with the saved theme mode. Later text goes through
        // prev or next, and loadingPrevious is reset after a prev so the following load goes
        // forward.
        if (!readerView.isPrepared) {
            Log.w(logTag, "!isPrepared");
            readerView.prepare(AppPreferences.getThemeMode());
        } else {
            Log.w(logTag, "isPrepared");
            if (loadingPrevious) {
                readerView.prev(chapterTitle, chapterIndex);
                loadingPrevious = false;
            } else {
                readerView.next(chapterIndex, chapterTitle);
            }
        }
        mChapterTitle.setText(chapterTitle);
    }

    @Override
    public void updateProgress(float currentPosition) {
        // For example, a position of 42.567 shows "42.57%" in both labels, while the int cast sets
        // the seek bar to 42.
        mChapterPage.setText(percentFormat.format(currentPosition) + "%");
        tvProgress.setText(percentFormat.format(currentPosition) + "%");
        progressSeek.setProgress((int) currentPosition);
    }

    @Override
    public void reloadChapter(int chapterPage) {
        loadCurrentChapter();
    }

    @Override
    public void showPreChapter(ChapterBean bean) {
        Log.w(logTag, "加载当前一章成功 onPreLoadSuccess" + bean.toString());
        chapterId = bean.getChapter_id();
        chapterTitle = bean.getTitle();
        chapterIndex = bean.getChapter_index();
    }

    private boolean loadingPrevious = false;

    @Override
    public void scrollToPosition(int pagePos) {
        // pagePos is handed to the reader as a percentage of the chapter.
        readerView.setPositionByPercent(pagePos);
    }

    @Override
    public void updateTitle(int position, int maxPosition) {
        mChapterTitle.setText(chapterTitle);
    }

    @Override
    public void setChapterIndex(int position) {
        chapterIndex = position;
    }

    @Override
    public void retryLoadChapter(int readerChapterIndex) {
        showLoading(true);
        novelPresenter.loadChapterText(work.getStory_id(), chapterIndex, 1);
    }


    @Override
    public void initViews() {
        super.initViews();
        // The reader is built after super.initViews because it needs readMode and nightMode, which
        // are set there.
        setupReader();
    }


    @Override
    protected void initData() {
        super.initData();
        // The base data setup runs first, then the chapter at chapterIndex is requested with mode
        // 1.
        loadCurrentChapter();
    }

    private void setupReader() {
        // Any readMode other than 0 and 2 gets the curl reader.
        switch (readMode) {
            case 0:
                readerView = new HorizontalReaderView(this, work.getStory_id(), chapterIndex, chapterTitle, this);
                break;
            case 2:
                readerView = new VerticalReaderView(this, work.getStory_id(), chapterIndex, chapterTitle, this);
                break;
            case 3:
            default:
                readerView = new CurlReaderView(this, work.getStory_id(), chapterIndex, chapterTitle, this);
                break;
        }
        // Colours and the saved font size are applied before the view is attached. removeAllViews
        // keeps exactly one reader in the frame.
        applyReaderColors();
        fontSize = AppPreferences.getReadFontSize();
        readerView.setFontSize(fontSize);
        flReadWidget.removeAllViews();
        flReadWidget.addView(readerView);
    }

    private void applyReaderColors() {
        // The content, head-info and title colours come from the night or day set, chosen by
        // nightMode.
        if (nightMode)
            readerView.setColors(getResources().getColor(R.color.read_content_night),
                    getResources().getColor(R.color.read_head_info_night),
                    getResources().getColor(R.color.read_title_night));
        else
            readerView.setColors(getResources().getColor(R.color.read_content_day),
                    getResources().getColor(R.color.read_head_info_day),
                    getResources().getColor(R.color.read_title_day));
    }


    @Override
    protected void toggleNightMode() {
        super.toggleNightMode();
        // 5 is the night theme, 0 the day theme
        readerView.setTheme(nightMode ? 5 : 0);
        applyReaderColors();
    }

    @Override
    public void increaseFontSize() {
        // The font size stays within 0 to 12. At 12 a tap reaches 13, shows a toast and falls back
        // to 12, with nothing saved or applied.
        fontSize++;
        if (fontSize > 12) {
            ToastUtil.showToast(R.string.no_bigger_font_szie, Toast.LENGTH_SHORT);
            fontSize = 12;
        } else {
            readerView.setFontSize(fontSize);
            AppPreferences.setReadFontSize(fontSize);
        }
    }

    @Override
    public void decreaseFontSize() {
        // At 0 a tap reaches -1, shows a toast and is reset to 0, and neither the view nor the
        // preference changes.
        fontSize--;
        if (fontSize < 0) {
            ToastUtil.showToast(R.string.no_smaller_font_szie, Toast.LENGTH_SHORT);
            fontSize = 0;
        } else {
            readerView.setFontSize(fontSize);
            AppPreferences.setReadFontSize(fontSize);
        }
    }

    @Override
    public void loadPreChapter() {
        showLoading(true);
        loadingPrevious = true;
        novelPresenter.loadChapterText(work.getStory_id(), chapterIndex, 2);
    }

    @Override
    public void loadNextChapter() {
        showLoading(true);
        novelPresenter.loadChapterText(work.getStory_id(), chapterIndex, 3);
    }

    // load modes: 1 current chapter, 2 previous chapter, 3 next chapter
    private void loadCurrentChapter() {
        showLoading(true);
        novelPresenter.loadChapterText(work.getStory_id(), chapterIndex, 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read_novel;
    }

    @Override
    protected void initListeners() {
        super.initListeners();

    }

    @Override
    public void stopScrolling() {

    }

    @Override
    public void onLoadFailed() {
        Log.w(logTag, "onLoadFail");
        dismissLoading();
    }

    @Override
    public void onCenterTap() {
        toggleMenu();
    }

    @Override
    public void onPageTurn() {
        hideMenu();
    }


    @Override
    public boolean shouldShowCollectTip() {
        // The tip appears only when the work was not already collected at launch and
        // AppPreferences still allows it for this story.
        return !getIntent().getBooleanExtra("HASCOLLECT", false) && AppPreferences.canShowStoryCollectTip(work.getStory_id());
    }

    @Override
    public String getCollectTipText() {
        return getResources().getString(R.string.tips_collect_novel);
    }


    @Override
    public void saveReadProgress() {
        // Progress is saved only into an existing History record. With no record for the story,
        // nothing is written.
        History history = readerDataManager.getHistory(work.getStory_id());
        if (history != null) {
            history.setReadChapter(chapterIndex);
            history.setReadChapterTitle(chapterTitle);
            // The stored progress comes from the reader view, alongside the chapter index, title
            // and current time.
            history.setProgress(readerView.getProgress());
            history.setTime(System.currentTimeMillis());
            readerDataManager.updateHistory(history);
        }
    }

    @Override
    public void shareStory() {
        super.shareStory();
    }

}
