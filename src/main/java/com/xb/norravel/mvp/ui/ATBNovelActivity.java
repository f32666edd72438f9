/*
 * Novel reader screen that shows one chapter as a single scrolling text, with a vertical side
 * seekbar and the inherited bottom progress bar both tracking the scroll offset in pixels.
 * Chapters are requested through novelPresenter.loadChapterText with mode 1 for the current
 * chapter, 2 from loadPreChapter and 3 from loadNextChapter. The presenter reports back through
 * showChapter or showPreChapter, which update the chapter id, title and index, and through
 * showContent, which stores the text and posts message 1000 so readHandler fills the views. Each
 * scroll updates readProgress as a percentage, and saveReadProgress writes it into the story's
 * history. The font size is kept within 0..12 and saved as a preference.
 */
package com.xb.norravel.mvp.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.d.AppPreferences;
import com.norravel.model.History;
import com.xb.norravel.net.bean.ChapterBean;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.reader.atb.ObservableScrollView;
import com.xb.norravel.view.reader.atb.ScrollViewListener;
import com.xb.norravel.view.reader.atb.VerticalSeekbar;
import com.xb.novelcomics.R;

import derson.com.multipletheme.colorUi.widget.ColorLinerLayout;

import java.text.DecimalFormat;

/**
 * Novel reading page
 */

public class ATBNovelActivity extends NovelReadActivity {
    //正文滚动视图
    @BindView(R.id.scroll_view)
    ObservableScrollView scrollView;

    //设置文件内容滑动进度
    @BindView(R.id.scrollSeekbar)
    VerticalSeekbar mScrollSeekbar;

    //章节标题
    @BindView(R.id.reader_title)
    FontTextView tvTitle;

    /**
     * Chapter body; the layout listener checks its length so saved progress is restored only once
     * text is present.
     */
    @BindView(R.id.reader_content)
    FontTextView tvContent;

    //导航栏
    @BindView(R.id.rl_footer_read)
    ColorLinerLayout footer;

    //上一章节
    @BindView(R.id.tv_to_pre)
    FontTextView tvPre;

    /**
     * Both chapter buttons share clickListener, which dispatches on the view id.
     */
    @BindView(R.id.tv_to_next)
    FontTextView tvNext;

    //动画
    private Animation fadeInAnim, fadeOutAnim;

    //阅读进度
    private int readProgress;

    //打开时要恢复的阅读进度
    private int restoreProgress;

    //当前章节内容
    private String contentTitle;
    /**
     * Title and text are held here between showContent and the handler message that copies them
     * into the views.
     */
    private String chapterContent;

    /**
     * Log tag for the chapter-loading messages below.
     */
    private final String novelTag = "小说";


    //是否为代码触发的滚动
    private boolean isProgrammaticScroll;
    /**
     * Where the current touch started; compared on ACTION_UP to tell a tap from a drag.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * 20dp in pixels, computed once from the application's display density; at density 3 a finger
     * that moves less than 60px on both axes counts as a tap.
     */
    float touchSlop = 20.f * MyApplication.getInstance().getResources().getDisplayMetrics().density;

    /**
     * Two decimal places, so 47.5 is shown as "47.50".
     */
    private DecimalFormat progressFormat = new DecimalFormat("#0.00");

    @Override
    public int getLayoutId() {
        return R.layout.activity_atb_novel;
    }

    /**
     * increaseFontSize and decreaseFontSize call this only after the new size has been checked
     * against 0..12.
     */
    private void applyFontSize() {
        // Title and body keep fixed offsets above fontSize. For example, size 0 gives 22sp and
        // 18sp, and size 12 gives 34sp and 30sp. The new size is also saved as the user's
        // preference.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 22);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize + 18);
        AppPreferences.setReadFontSize(fontSize);
    }

    @Override
    public void initViews() {
        super.initViews();

        //读取字体大小
        fontSize = AppPreferences.getReadFontSize();
        applyFontSize();

        //初始化UI控件配置，滑动配置
        initReaderControls();
    }

    @Override
    protected void initData() {
        // The lines below read work, chapterIndex and readerDataManager, which must be ready once
        // the superclass setup returns.
        super.initData();
        //读取字体大小
        fontSize = AppPreferences.getReadFontSize();
        // Element 1 of the stored state is treated as a percentage; it waits for the layout
        // listener because the text has no height yet.
        restoreProgress = readerDataManager.getReadingState(work.getStory_id(), chapterIndex)[1];
        fetchCurrentChapter();
    }

    private void initReaderControls() {
        // Gives the side seekbar's progress drawable a blue SRC_IN filter.
        tintSeekbar();
        initAnimations();
        setupScrollListeners();

        tvPre.setOnClickListener(clickListener);
        tvNext.setOnClickListener(clickListener);
        // The activity handles the side seekbar and any inherited seekbars in one
        // onProgressChanged.
        mScrollSeekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Dragging the side seekbar scrolls the text; its updates from scrolling do not.
        if (seekBar == mScrollSeekbar) {
            if (seekBar.isPressed())
                scrollToPosition(progress);
        } else {
            // Any other seekbar is left to the superclass handler.
            super.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    private void tintSeekbar() {
        mScrollSeekbar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.blue_normal),
                PorterDuff.Mode.SRC_IN);
    }

    //初始化动画
    private void initAnimations() {
        // On start the fade-in makes the side seekbar visible, and on end it starts the fade-out,
        // so each touch briefly flashes the bar.
        fadeInAnim = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.fadein);
        fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mScrollSeekbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideScrollSeekbar();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Ending with INVISIBLE lets the next ACTION_DOWN run the fade-in again.
        fadeOutAnim = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.fadeout);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mScrollSeekbar.setVisibility(View.INVISIBLE);
            }
        });
    }

    //初始化滚动控制条样式
    private void initScrollSeekbarStyle() {
        // Tints both the progress drawable and the thumb icon blue.
        DisplayUtil.tintDrawable(this, R.color.blue_normal, mScrollSeekbar.getProgressDrawable());
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icons_sroll);
        DisplayUtil.tintDrawable(this, R.color.blue_normal, drawable);
        mScrollSeekbar.setThumb(drawable);
    }

    //设置滚动监听器
    private void setupScrollListeners() {
        initScrollSeekbarStyle();
        // Runs after every layout pass, so both seekbar ranges follow the content height whenever
        // a new chapter's text is laid out.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int scrollHeight = findViewById(R.id.rl_child).getMeasuredHeight();
                int buttonHeight = mScrollSeekbar.getMeasuredHeight();
                // The range is the content height minus the seekbar height; for example, 5000px of
                // content and a 1000px bar give both seekbars a maximum of 4000.
                mScrollSeekbar.setMaximum(scrollHeight - buttonHeight);
                progressSeek.setMax(scrollHeight - buttonHeight);
                // Once the first chapter's text is laid out, the saved progress is scrolled to.
                if (restoreProgress > 0 && tvContent.length() > 0) {
                    // With that range, a restoreProgress of 50 scrolls to 50 * 4000 / 100 =
                    // 2000px.
                    scrollToPosition(restoreProgress * (scrollHeight - buttonHeight) / 100);
                    // Cleared so later layout passes do not jump back to the saved position.
                    restoreProgress = 0;
                }
            }
        });

        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // scrollToPosition raises isProgrammaticScroll, so only scrolls the user makes
                // hide the menu.
                if (!isProgrammaticScroll) {
                    hideMenu();
                }

                // Negative offsets are ignored.
                if (y >= 0) {
                    // An event where y has not changed is treated as the end of the text, so the
                    // side seekbar and readProgress are pinned to the maximum.
                    if (y == oldy) {
                        mScrollSeekbar.setProgressAndThumb(mScrollSeekbar.getMaximum());
                        updateReadProgress(mScrollSeekbar.getMaximum());
                    } else {
                        // The pixel offset is used directly as progress because both seekbars
                        // share the pixel range set by the layout listener.
                        mScrollSeekbar.setProgressAndThumb(y);
                        updateReadProgress(y);
                    }
                }
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        showScrollSeekbar();
                        // A new touch means any later scroll is the user's, so the menu may hide
                        // again.
                        isProgrammaticScroll = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Movement under touchSlop on both axes is a tap and toggles the menu,
                        // while a drag only scrolls.
                        if (Math.abs(event.getX() - touchDownX) < touchSlop
                                && Math.abs(event.getY() - touchDownY) < touchSlop) {
                            toggleMenu();
                        }
                        break;
                }
                // Returning false leaves the event to the scroll view so it still scrolls.
                return false;
            }
        });
    }

    @Override
    public void toggleNightMode() {
        super.toggleNightMode();
        // Reapplies the theme to the footer as well as to what the superclass handles.
        applyTheme(new View[]{footer});
    }

    @Override
    public void stopScrolling() {
    }

    /**
     * 增加字体大小
     */
    @Override
    public void increaseFontSize() {
        // The size is raised first and then checked; 12 becomes 13, so a toast is shown, the size
        // is set back to 12 and the views stay as they are.
        fontSize++;
        if (fontSize > 12)
        {
            ToastUtil.showToast(R.string.no_bigger_font_szie, Toast.LENGTH_SHORT);
            fontSize = 12;
        } else
        {
            applyFontSize();
        }
    }

    @Override
    public void decreaseFontSize() {
        // The same at the low end: 0 becomes -1, a toast is shown and the size is set back to 0.
        fontSize--;
        if (fontSize < 0)
        {
            ToastUtil.showToast(R.string.no_smaller_font_szie, Toast.LENGTH_SHORT);
            fontSize = 0;
        } else
        {
            applyFontSize();
        }
    }

    @Override
    public void loadPreChapter() {
        showLoading(true);
        // Mode 2 is sent with the current chapterIndex, so the presenter works out the
        // neighbouring chapter.
        novelPresenter.loadChapterText(work.getStory_id(), chapterIndex, 2);
    }

    @Override
    public void loadNextChapter() {
        Log.w(novelTag, "加载下一章");
        showLoading(true);
        novelPresenter.loadChapterText(work.getStory_id(), chapterIndex, 3);
    }

    @Override
    public boolean shouldShowCollectTip() {
        // A true HASCOLLECT intent extra suppresses the tip; otherwise the per-story preference
        // decides.
        return !getIntent().getBooleanExtra("HASCOLLECT", false)
                && AppPreferences.canShowStoryCollectTip(work.getStory_id());
    }

    @Override
    public String getCollectTipText() {
        return getResources().getString(R.string.tips_collect_novel);
    }

    @Override
    public void saveReadProgress() {
        // Progress is saved only into an existing history record; when there is none, nothing is
        // written.
        History history = readerDataManager.getHistory(work.getStory_id());
        if (history != null)
        {
            //更新阅读进度
            history.setReadChapter(chapterIndex);
            history.setReadChapterTitle(chapterTitle);
            // readProgress is the whole-number percentage from the last updateReadProgress call.
            history.setProgress(readProgress);
            history.setTime(System.currentTimeMillis());
            readerDataManager.updateHistory(history);
        }
    }

    @Override
    public void shareStory() {
        super.shareStory();
    }

    @Override
    public void showChapter(ChapterBean chapter) {
        // Only the chapter fields change here; the text is shown later through showContent.
        Log.w(novelTag, "加载下一章成功 onNextLoadSuccess" + chapter.toString());
        chapterId = chapter.getChapter_id();
        chapterTitle = chapter.getTitle();
        chapterIndex = chapter.getChapter_index();
    }

    @Override
    public void showContent(String content) {
        // The title is copied here so the handler shows the title that belongs to this text.
        contentTitle = chapterTitle;
        chapterContent = content;
        // The views are filled by readHandler on the thread that created the activity, then both
        // neighbouring chapters are prefetched around the new chapterIndex.
        readHandler.sendEmptyMessage(1000);
        novelPresenter.prefetchNextChapter(work.getStory_id(), chapterIndex);
        novelPresenter.prefetchPrevChapter(work.getStory_id(), chapterIndex);
    }

    //重新加载当前章节
    @Override
    public void reloadChapter(int chapterPage) {
        // chapterPage is not used; the current chapterIndex is simply requested again with mode 1.
        fetchCurrentChapter();
    }

    //刷新当前章节
    private void fetchCurrentChapter() {
        showLoading(true);

        novelPresenter.loadChapterText(work.getStory_id(), chapterIndex, 1);
    }

    @Override
    public void showPreChapter(ChapterBean chapter) {
        // Sets the same fields as showChapter.
        Log.w(novelTag, "加载当前一章成功 onPreLoadSuccess" + chapter.toString());
        chapterId = chapter.getChapter_id();
        chapterTitle = chapter.getTitle();
        chapterIndex = chapter.getChapter_index();

    }

    @Override
    public void onLoadFailed() {
        // Only the loading indicator is removed; the chapter fields keep their previous values.
        dismissLoading();
    }

    @Override
    public void scrollToPosition(int mScrollSeekbarY) {
        // The flag is raised before scrolling so the resulting onScrollChanged does not hide the
        // menu.
        isProgrammaticScroll = true;
        scrollView.scrollTo(0, mScrollSeekbarY);
    }

    //更新阅读进度显示
    private void updateReadProgress(int progress) {
        // With a maximum of 4000, progress 1900 gives 47.5, shown as "47.50%", and readProgress
        // becomes 47; progress 3850 gives 96.25, which is above 95, so it is shown as 100.
        progressSeek.setProgress(progress);

        float selectedIndex = progress * 100.0F;

        float value = selectedIndex / progressSeek.getMax();

        float nowProgress = value > 95 ? 100 : value;

        readProgress = (int) nowProgress;

        tvProgress.setText(progressFormat.format(nowProgress) + "%");
        mChapterPage.setText(progressFormat.format(nowProgress) + "%");
    }

    Handler readHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1000:
                    mChapterTitle.setText(contentTitle);
                    tvTitle.setText(contentTitle);
                    tvContent.setText(chapterContent);
                    // A new chapter always starts at the top, and the footer with the chapter
                    // buttons becomes visible.
                    scrollView.scrollTo(0, 0);
                    footer.setVisibility(View.VISIBLE);
                    dismissLoading();
                    break;
            }
        }
    };


    private View.OnClickListener clickListener = new View.OnClickListener() {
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

    /**
     * Animates only when hidden; the fade-in sets VISIBLE as it starts, so touches during the
     * animation do not restart it.
     */
    public void showScrollSeekbar() {
        if (mScrollSeekbar.getVisibility() == View.INVISIBLE
                || mScrollSeekbar.getVisibility() == View.GONE) {
            mScrollSeekbar.startAnimation(fadeInAnim);
        }
    }

    /**
     * Starts the fade-out only while the bar is visible.
     */
    public void hideScrollSeekbar() {
        if (mScrollSeekbar.getVisibility() == View.VISIBLE) {
            mScrollSeekbar.startAnimation(fadeOutAnim);
        }
    }
}
