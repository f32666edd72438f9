/*
 * Shows a comic chapter as a list of images in a RecyclerView and leaves page lookup and page
 * turning to subclasses. initViews reads the reading mode from the intent and the reader settings
 * from CartoonManager, then builds the layout manager and the adapter from them; initData loads
 * the tap-zone actions and asks CartoonPresenter to open the chapter. The presenter answers
 * through the ComicView callbacks, which replace, append or prepend the adapter's images and
 * update the chapter title and page counters. A tap is sorted by its height on screen into one of
 * three zones, and the zone's configured code selects an action such as turning a page or loading
 * a chapter. Changing the read style relaunches the same intent as the other reader subclass, and
 * the activity also saves history and favorites and shares a chapter link.
 */
package com.xb.norravel.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cartoon.config.ReaderTapActions;
import com.xb.norravel.cartoon.manager.CartoonManager;
import com.xb.norravel.cartoon.model.ImageUrl;
import com.xb.norravel.cartoon.ui.adapter.ReaderAdapter;
import com.xb.norravel.cartoon.ui.widget.PreCacheLayoutManager;
import com.xb.norravel.cartoon.ui.widget.RetryDraweeView;
import com.xb.norravel.cartoon.ui.widget.PageTurnListener;
import com.xb.norravel.cartoon.ui.widget.TapZoneListener;
import com.norravel.model.Collection;
import com.norravel.model.History;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.util.AppUtils;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.StringUtil;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.mvp.contract.ComicView;
import com.xb.norravel.mvp.presenter.CartoonPresenter;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.ChapterBean;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.connectivity.ConnectivityReceiver;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.novelcomics.R;

import java.util.LinkedList;
import java.util.List;

public abstract class ComicReaderActivity extends BaseReadActivity implements ComicView, ConnectivityReceiver.NetworkChangeListener {

    /**
     * Simple name of the concrete subclass, used as the log tag.
     */
    protected final String logTag = getClass().getSimpleName();
    @BindView(R.id.reader_loading)
    TextView mLoadingText;
    @BindView(R.id.rl_read_style_atb)
    RelativeLayout rlAtB;
    @BindView(R.id.rl_read_style_page)
    RelativeLayout rlPage;
    @BindView(R.id.ll_lighten)
    LinearLayout llFontSize;
    @BindView(R.id.reader_recycler_view)
    RecyclerView mRecyclerView;
    protected CartoonPresenter presenter;
    protected CartoonManager preferences;
    protected PreCacheLayoutManager layoutManager;
    protected ReaderAdapter adapter;
    /**
     * Hold only the dx and dy of the latest onScrolled call, not a running total.
     */
    protected int scrollX = 0;
    protected int scrollY = 0;
    /**
     * The 1-based page number. Reset to 1 on each new chapter; showImages sets it to the page it
     * scrolls to.
     */
    protected int currentPage = 1;
    /**
     * Set from the chapter's word count in showChapter, and reset to the size of each batch in
     * appendImages and showMoreImages.
     */
    protected int pageCount = 1;
    /**
     * 0 for the page reader and 1 for the stream reader, read from the intent extra in initViews.
     */
    protected int readMode;
    /**
     * 2 lays pages out vertically, 1 reverses a horizontal layout and 0 is a plain horizontal
     * layout, as used in setupLayoutManager.
     */
    protected int pageTurnMode;
    /**
     * 0 means portrait and any other value means landscape.
     */
    protected int orientationMode;
    protected boolean loadPrevAtStart;
    protected boolean loadNextAtEnd;
    /**
     * Action codes for the top, middle and bottom zones at indexes 0, 1 and 2, filled in initData
     * and used by tapActionAt.
     */
    private int[] normalTapZones;
    private int[] alternateTapZones;
    private ConnectivityReceiver networkReceiver;
    /**
     * Tracks the receiver's registration so that onResume never registers it twice and onStop
     * never unregisters it when it is not registered.
     */
    private boolean isReceiverRegistered = false;

    // Picks the configured action for a tap in the top fifth, the bottom fifth or the middle of the screen.
    private int tapActionAt(float x, float y, boolean isAlternate) {
        final Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The subclass returns -1 when it cannot name the current page, and then the first visible
        // item is used.
        int currentPosition = getCurrentPageIndex();

        if (currentPosition == -1)
            currentPosition = layoutManager.findFirstVisibleItemPosition();

        ReaderAdapter.ImageHolder holder =
                (ReaderAdapter.ImageHolder) mRecyclerView.findViewHolderForAdapterPosition(currentPosition);
        RetryDraweeView image = null;
        if (holder != null) {
            image = holder.draweeView;
        }

        // Both bounds use the screen height. For example, on a 1920 px tall
        // screen, y ≤ 384 is the top zone and y ≥ 1536 is the bottom zone.
        final float topRegion = (float) screenSize.y / 5;
        final float bottomRegion = (float) screenSize.y * 0.8f;

        // The zone chosen for the tap's height picks index 0, 2 or 1 of whichever of the two
        // arrays the tap type selects. The x coordinate plays no part.
        if (y <= topRegion)
            return isAlternate ? alternateTapZones[0] : normalTapZones[0];
        else if (y >= bottomRegion)
            return isAlternate ? alternateTapZones[2] : normalTapZones[2];
        else if (image != null && !image.retry())
            return isAlternate ? alternateTapZones[1] : normalTapZones[1];

        // 0 matches no case in handleTapAction, so a middle tap on a missing image does nothing.
        return 0;
    }

    /**
     * Passed to the adapter, which reports plain and alternate taps. Each tap is turned into an
     * action code and run.
     */
    protected TapZoneListener tapListener = new TapZoneListener() {

        @Override
        public void onTap(final float x, final float y) {
            handleTapAction(tapActionAt(x, y, false));
        }

        @Override
        public void onAlternateTap(final float x, final float y) {
            handleTapAction(tapActionAt(x, y, true));
        }
    };

    /**
     * Mode 0 opens the page reader and any other mode opens the stream reader.
     */
    private static Intent newReaderIntent(Context context, int mode) {
        return mode == 0 ? new Intent(context, PageReaderActivity.class) : new Intent(context, StreamReaderActivity.class);
    }


    /**
     * The mode is stored under the same extra that initViews reads back as readMode, and
     * HASCOLLECT is what shouldShowCollectTip checks.
     */
    public static Intent newIntent(Context context, int index, String chapterTitle, Work work, boolean isfavorite, int mode) {
        Intent intent = newReaderIntent(context, mode);
        intent.putExtra("WORK", work);
        intent.putExtra("HASCOLLECT", isfavorite);
        intent.putExtra("chapterIndex", index);
        intent.putExtra("chapterTitle", chapterTitle);
        intent.putExtra("cimoc.intent.extra.EXTRA_MODE", mode);
        return intent;
    }

    /**
     * Marks the current work as a favorite on the server and shows a toast on success. Failures
     * other than code 101 are ignored.
     */
    private void collectComic() {
        StoryApi.updateFavoriteAction(new ResponseListener<EmptyResult>() {
            @Override
            public void onFailure(int code, String msg) {
                // On code 101 the session is reset and the request is sent again.
                if (code == 101 && ObjectStore.getUserInfo() != null) {
                    // The retry repeats only while a user is still stored after logoutUser,
                    // because the check runs again on each 101 failure.
                    SessionHelper.logoutUser();
                    collectComic();
                }
            }

            @Override
            public void onSuccess(EmptyResult response) {
                ToastUtil.showToast(R.string.collect_sucess, Toast.LENGTH_SHORT);
            }
        }, work.getStory_type(), 2, work.getStory_id());
    }

    /**
     * Reads preferences, pageTurnMode and orientationMode, so it must run after initViews has set
     * them.
     */
    private void setupAdapter() {

        adapter = new ReaderAdapter(this, new LinkedList<ImageUrl>());
        adapter.setTapZoneListener(tapListener);
        adapter.setOnImageLoadListener(new ReaderAdapter.OnImageLoadListener() {
            @Override
            public void onImageLoad(ImageUrl image) {
                // Each loaded image is passed to the presenter.
                presenter.loadImageText(image);
            }
        });
        adapter.setPageTurnListener(new PageTurnListener() {
            @Override
            public void onLoadNext() {
                // Reaching either end of the list asks the presenter for the neighboring chapter.
                requestNextChapter();
            }

            @Override
            public void onLoadPrev() {
                requestPrevChapter();
            }
        });
        // The stored percentage becomes a factor, so the default of 200 gives 2.0.
        adapter.setScaleFactor(preferences.getInt("pref_reader_scale_factor", 200) * 0.01f);
        adapter.setDoubleTap(!preferences.getBoolean("pref_reader_ban_double_click", false));
        adapter.setVertical(pageTurnMode == 2);
        adapter.setPaging(preferences.getBoolean("pref_reader_paging", false));
        adapter.setPortrait(orientationMode == 0);
        adapter.setWhiteEdge(preferences.getBoolean("pref_reader_white_edge", false));
        adapter.setBanTurn(preferences.getBoolean("pref_reader_page_ban_turn", false));
    }

    /**
     * With pageTurnMode 2 the list scrolls vertically. With 1 it is horizontal and reversed, and
     * with 0 it is horizontal in normal order.
     */
    private void setupLayoutManager() {
        layoutManager = new PreCacheLayoutManager(this);
        layoutManager.setOrientation(pageTurnMode == 2 ? LinearLayoutManager.VERTICAL
                : LinearLayoutManager.HORIZONTAL);
        layoutManager.setReverseLayout(pageTurnMode == 1);
        layoutManager.setExtraSpace(2);
    }

    /**
     * Runs the action for a tap-zone code. Codes not listed here, including 0, do nothing.
     */
    private void handleTapAction(int action) {
        switch (action) {
            case 1:
                this.turnToPrevPage();
                break;
            case 2:
                this.turnToNextPage();
                break;
            case 4:
                this.loadPreChapter();
                break;
            case 5:
                this.loadNextChapter();
                break;
            case 6:
                this.finishReader();
                break;
            case 7:
                this.scrollToTop();
                break;
            case 8:
                this.scrollToBottom();
                break;
            case 9:
                this.toggleOrientation();
                break;
            case 11:
                this.toggleMenu();
                break;
            case 12:
                this.evictImage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        rlAtB.setOnClickListener(this);
        rlPage.setOnClickListener(this);
    }

    @Override
    public void saveReadRecord() {
        UserInfo userInfo = ObjectStore.getUserInfo();
        // The chapter count goes into two fields. The newest chapter time has its T separator
        // replaced by a space so that it matches the yyyy-MM-dd HH:mm:ss pattern. The owner is the
        // logged-in user's id, or MyApplication's id when no user is logged in.
        Collection collection = new Collection(null, work.getStory_id(), work.getStory_type(), System.currentTimeMillis(),
                work.getAuthor_list(), work.getCategory_list(), work.getUpload_user(), work.getUser_avatar(), work.getTitle(),
                work.getSummary(), work.getIs_updating(), work.getCoverimg(), work.getChapter_num(), work.getNewest_chapter_name(),
                AppUtils.parseTimeMillis(work.getNewest_chapter_time().replace("T", " "), "yyyy-MM-dd HH:mm:ss"), work.getChapter_num(), 0, false,
                work.getThumbup_count(), work.getRead_count(), false, userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId());
        readerDataManager.addCollection(collection);
        collectComic();
    }

    protected CartoonPresenter createPresenter() {
        // Attaches this activity as the view, so the presenter's results come back through the
        // ComicView methods below.
        presenter = new CartoonPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void onGuideClosed() {
        AppPreferences.incrementComicsGuide();
    }

    @Override
    public void showLoadError() {
        dismissLoading();
        ToastUtil.showToast(R.string.common_parse_error, Toast.LENGTH_SHORT);
    }

    @Override
    public void showPrevChapterLoading() {
        showLoading(true);
    }

    @Override
    public void showNoPrevChapter() {
        dismissLoading();

        ToastUtil.showToast(R.string.reader_prev_none, Toast.LENGTH_SHORT);
    }

    @Override
    public void showNextChapterLoading() {
        showLoading(true);
    }

    @Override
    public void showNoNextChapter() {
        dismissLoading();
        ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
    }

    /**
     * Shows currentPage out of pageCount in both text views and moves the seek bar to the same
     * point.
     */
    protected void updateProgress() {
        Log.w("updateProgress", "updateProgress");
        mChapterPage.setText(StringUtil.formatRatio(currentPage, pageCount));
        tvProgress.setText(StringUtil.formatRatio(currentPage, pageCount));
        progressSeek.setMax(pageCount);
        progressSeek.setProgress(currentPage);
    }

    /**
     * Evicts the current page's image from the image cache, by its URL and by its
     * "<url>-post-<id>" URI, then rebinds the item so the image is loaded again.
     */
    protected void evictImage() {
        int currentPosition = getCurrentPageIndex();
        if (currentPosition == -1)
            currentPosition = layoutManager.findFirstVisibleItemPosition();

        // Both the post URI and the plain URL are evicted, so the rebind cannot be served from
        // either cache entry.
        ImageUrl image = adapter.getItem(currentPosition);
        final String uriTag = StringUtil.format("%s-post-%d", image.getUrl(), image.getId());
        Uri targetUri = Uri.parse(uriTag);

        com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getImagePipeline().evictFromCache(targetUri);
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getImagePipeline().evictFromCache(Uri.parse(image.getUrl()));
        adapter.notifyItemChanged(currentPosition);
    }

    protected void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    protected void scrollToBottom() {
        // Scrolls to the last item by taking one from the item count.
        mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public void loadPreChapter() {
        Log.w("加载上一话", "加载上一话");
        presenter.showPrevChapter();
    }

    public void loadNextChapter() {
        Log.w("加载下一话", "加载下一话");
        presenter.showNextChapter();
    }

    protected void finishReader() {
        this.finish();
    }

    /**
     * Flips between portrait and landscape for this run only, because the orientation preference
     * is read only in initViews.
     */
    protected void toggleOrientation() {
        if (orientationMode == 0) {
            orientationMode = 1;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            orientationMode = 0;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onWifiConnected() {
    }

    @Override
    public void onMobileConnected() {
        // The mobile-network alert appears only when the preference allows it. A Wi-Fi connection
        // shows nothing.
        if (AppPreferences.isMobileTip()) {
            com.devspark.appmsg.AppMsg build = com.devspark.appmsg.AppMsg.makeText(this, R.string.tip_mobile_network, com.devspark.appmsg.AppMsg.STYLE_ALERT);
            build.setFloating(true);
            build.show();
        }
    }

    @Override
    public void onDisconnected() {
        com.devspark.appmsg.AppMsg build = com.devspark.appmsg.AppMsg.makeText(this, R.string.pull_net_error, com.devspark.appmsg.AppMsg.STYLE_ALERT);
        build.setFloating(true);
        build.show();
    }

    @Override
    public void showImageUrl(int imageId, String url) {
        adapter.update(imageId, url);
    }

    @Override
    public void showChapter(ChapterBean chapterBean) {
        // This log line runs before the fields are updated, so it shows the previous chapter index
        // and page count.
        Log.w(logTag, "onChapterChange" + chapterIndex + "：" + pageCount + "张图");
        chapterIndex = chapterBean.getChapter_index();
        chapterTitle = chapterBean.getTitle();
        chapterId = chapterBean.getChapter_id();
        // The chapter's word count is used as its page count.
        pageCount = chapterBean.getWord_num();
        currentPage = 1;

        progressSeek.setMax(pageCount);
        progressSeek.setProgress(currentPage);

        mChapterTitle.setText(chapterBean.getTitle());
        mChapterPage.setText(StringUtil.formatRatio(currentPage, pageCount));
        tvProgress.setText(StringUtil.formatRatio(currentPage, pageCount));
    }

    /**
     * Replaces the whole list. The currentPage argument is a 0-based index and hides the field of
     * the same name.
     */
    @Override
    public void showImages(List<ImageUrl> images, int currentPage, boolean finished) {
        adapter.clear();
        adapter.addAll(images);

        if (currentPage >= 0) {
            mRecyclerView.scrollToPosition(currentPage);
        } else {
            mRecyclerView.scrollToPosition(0);
        }
        // Converts the index to the 1-based field, with a negative index treated as 0. For
        // example, index 4 gives page 5 and index -1 gives page 1.
        this.currentPage = Math.max(currentPage, 0) + 1;
        mLoadingText.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        dismissLoading();
    }

    @Override
    public void appendImages(List<ImageUrl> images, boolean isVertical) {
        dismissLoading();
        adapter.addAll(images);
        this.pageCount = images.size();
        if (isVertical) {
            // Scrolls to the first appended image. For example, with 10 items before and 8
            // appended, the count is 18 and the list scrolls to position 10.
            mRecyclerView.scrollToPosition(adapter.getItemCount() - images.size());
        }
    }

    @Override
    public void showImageWithoutUrl(int imageId) {
        adapter.update(imageId, null);
    }

    /**
     * Shows the loading state and relaunches the reader only when the mode or the page-turn mode
     * differs from the current one.
     */
    protected void switchReadMode(int mode, int pageTurnMode) {

        showLoading(true);

        if (readMode != mode || this.pageTurnMode != pageTurnMode) {
            setReadStyle(mode, pageTurnMode);
            this.readMode = mode;
            this.pageTurnMode = pageTurnMode;
            String key = mode == 0 ? "pref_reader_page_turn" : "pref_reader_stream_turn";
            // The page-turn mode is saved under the key for the new mode, which is where initViews
            // of the relaunched activity reads it.
            preferences.putInt(key, pageTurnMode);

            // Reuses this activity's intent with its other extras, pointed at the other reader
            // class and updated with the current chapter.
            Intent intent = getIntent();
            if (mode == 0) {
                intent.setClass(this, PageReaderActivity.class);
                intent.putExtra("cimoc.intent.extra.EXTRA_MODE", 0);
            } else {
                intent.setClass(this, StreamReaderActivity.class);
                intent.putExtra("cimoc.intent.extra.EXTRA_MODE", 1);
            }
            Log.w("切换", "当前章节" + chapterIndex);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("chapterTitle", chapterTitle);
            showExitDialog = false;
            // finish runs before startActivity, and the overridden finish turns off the exit
            // animation.
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void showMoreImages(List<ImageUrl> images, boolean isPrevLoad) {
        Log.w(logTag, "super.onPrevLoadSuccess");
        dismissLoading();
        adapter.addAll(0, images);
        this.pageCount = images.size();
        // For a previous-chapter load the list jumps to the first of the prepended images.
        if (isPrevLoad) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Returns the adapter position of the page being read, or -1 when it cannot be found, as the
     * callers here expect.
     */
    abstract protected int getCurrentPageIndex();

    abstract protected void turnToPrevPage();

    abstract protected void turnToNextPage();

    public void requestPrevChapter() {
        presenter.showPrevChapter();
    }

    public void requestNextChapter() {
        presenter.showNextChapter();
    }

    @Override
    public String getCollectTipText() {
        return getResources().getString(R.string.tips_collect_novel);
    }

    @Override
    public boolean shouldShowCollectTip() {
        boolean canCollect = false;
        if (!getIntent().getBooleanExtra("HASCOLLECT", false)) {
            canCollect = AppPreferences.canShowStoryCollectTip(work.getStory_id());
        }
        return canCollect;
    }

    @Override
    public void setBrightness(int value) {
        // Values above 100 are capped at 100. Lower values are not clamped.
        if (value > 100) {
            value = 100;
        }
        DisplayUtil.setScreenBrightness(value, activity);
        AppPreferences.setComicsLighten(value);
    }

    // Comic pages have no text size to change.
    @Override
    public void increaseFontSize() {
    }

    @Override
    public void decreaseFontSize() {
    }

    @Override
    public void saveReadProgress() {
        // Saves the chapter and the page within it to an existing history record. Nothing is saved
        // if there is no record.
        History history = readerDataManager.getHistory(work.getStory_id());
        if (history != null) {
            history.setReadChapter(chapterIndex);
            history.setReadChapterTitle(chapterTitle);
            // The page within the current chapter is saved, which is where openChapter restores it.
            // Nothing is saved if no history exists for the story.
            int position = getCurrentPageIndex();
            // Saves the page's 0-based number, found by taking one from the item's getNum. Any
            // position outside the list saves 0.
            history.setProgress(position >= 0 && position < adapter.getItemCount() ? adapter.getItem(position).getNum() - 1 : 0);
            readerDataManager.updateHistory(history);
        }
    }

    public void setReadStyle(int mode, int pageTurnMode) {
        Log.w(logTag, "setReadStyle" + mode + ":" + pageTurnMode);
        // Mode 1 highlights the top-to-bottom option. Mode 0 highlights the page option only when
        // pageTurnMode is 0, and otherwise both backgrounds stay as they are. The mode is saved in
        // either case.
        if (mode == 1) {
            rlAtB.setBackgroundResource(R.drawable.bg_reader_style_selected);
            rlPage.setBackgroundResource(R.drawable.bg_reader_style_normal);
        } else {
            if (pageTurnMode == 0) {
                rlAtB.setBackgroundResource(R.drawable.bg_reader_style_normal);
                rlPage.setBackgroundResource(R.drawable.bg_reader_style_selected);
            }
        }
        AppPreferences.setComicsFlipStyle(mode);
    }

    @Override
    public void switchReadStyle(int id) {
        Log.w("切换", "onSwitchMode" + id);
        switch (id) {
            case R.id.tv_read_style_atb:
                switchReadMode(1, 2);
                break;
            case R.id.tv_read_style_page:
                switchReadMode(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Turns off the transition animation for every finish, including the relaunch in
     * switchReadMode.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Night mode and the font size panel are turned off and hidden, because the comic reader
        // does not use them.
        nightMode = false;
        tvDayNight.setVisibility(View.GONE);
        llFontSize.setVisibility(View.GONE);
        if (AppPreferences.shouldShowComicsGuide()) {
            llGuide.setVisibility(View.VISIBLE);
            llGuide.setOnClickListener(this);
        }

        int lighten = AppPreferences.getComicsLighten();
        DisplayUtil.setScreenBrightness(lighten, activity);
        lightenSeek.setProgress(lighten);
        // preferences is set here, before the reads below and before setupLayoutManager and
        // setupAdapter, which depend on it.
        preferences = MyApplication.getInstance().getCartoonManager();

        // The mode defaults to the page reader when the intent has no mode extra.
        readMode = getIntent().getIntExtra("cimoc.intent.extra.EXTRA_MODE", 0);

        String key = readMode == 0 ? "pref_reader_page_orientation" : "pref_reader_stream_orientation";
        orientationMode = preferences.getInt(key, 0);
        setRequestedOrientation(orientationMode == 0 ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        String mkey = readMode == 0 ? "pref_reader_page_turn" : "pref_reader_stream_turn";
        // Each mode stores its own page-turn setting, and it defaults to 2, which means vertical.
        pageTurnMode = preferences.getInt(mkey, 2);
        setReadStyle(readMode, pageTurnMode);
        setupLayoutManager();
        setupAdapter();

        // Removing the item animator means that replacing or prepending images draws with no
        // change animation.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemViewCacheSize(2);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollX = dx;
                scrollY = dy;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        normalTapZones = readMode == 0 ? ReaderTapActions.getPageTapActions(preferences)
                : ReaderTapActions.getStreamTapActions(preferences);

        alternateTapZones = readMode == 0 ? ReaderTapActions.getPageAlternateTapActions(preferences)
                : ReaderTapActions.getStreamAlternateTapActions(preferences);
        storyId = work.getStory_id();
        // Starts loading the chapter. The presenter then calls back through showChapter and the
        // image methods.
        presenter.openChapter(storyId, chapterIndex);
    }

    @Override
    public void stopScrolling() {
        mRecyclerView.stopNestedScroll();
        mRecyclerView.stopScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the image pipeline's memory caches and empties the adapter when the reader is
        // closed.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getImagePipeline().clearMemoryCaches();
        adapter.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A single receiver is created and reused. It is registered on a resume unless it still is,
        // and unregistered in onStop.
        if (networkReceiver == null) {
            networkReceiver = new ConnectivityReceiver(this);
        }

        if (!isReceiverRegistered) {
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onStop() {

        if (isReceiverRegistered) {
            unregisterReceiver(networkReceiver);
            isReceiverRegistered = false;
        }
        // Any loading state is closed when the activity is no longer visible.
        dismissLoading();
        super.onStop();
    }

    private long storyId;

    /**
     * Created on the first share and reused for every share after that.
     */
    private CallbackManager callbackManager;

    @Override
    public void shareStory() {


        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        try {
            ShareDialog shareDialog = new ShareDialog(this);
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
            }
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }

                @Override
                public void onSuccess(Sharer.Result result) {

                }
            });

            // obj is "<story_type>-<story_id>-<chapterId>", where chapterId is the one set in
            // showChapter. ck is the StringUtil.md5 result of obj, and rd is the current time in
            // millis.
            String obj = work.getStory_type() + "-" + work.getStory_id() + "-" + chapterId;
            String keyPhrase = StringUtil.md5(obj);

            String shareUrl = "http://api.reader.example/sharepage" + "?" + "obj" + "=" + obj + "&" + "ck" + "=" + keyPhrase + "&" +
                    "rd" + "=" + System.currentTimeMillis();

            shareDialog.show(new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .build());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
