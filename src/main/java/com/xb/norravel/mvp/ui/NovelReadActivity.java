/*
 * Base for the novel reader screens. It picks the top-to-bottom reader for mode 1 and the page
 * reader for every other mode, and keeps the style tiles, brightness, night theme and guide in
 * step with AppPreferences. newIntent packs the work, collect flag, chapter and mode into the
 * launch intent, and initViews reads the mode back to mark the matching tile. A style change saves
 * the new mode, retargets the current intent to the other activity with the current chapter, then
 * finishes this screen and starts that one. createPresenter keeps a NovelPresenter for subclasses,
 * and shareStory builds a share link from the work and chapterId.
 */
package com.xb.norravel.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.xb.norravel.mvp.contract.NovelView;
import com.xb.norravel.mvp.presenter.BasePresenter;
import com.xb.norravel.mvp.presenter.NovelPresenter;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.StringUtil;
import com.xb.norravel.util.ToastUtil;
import com.xb.novelcomics.R;

import derson.com.multipletheme.colorUi.widget.ColorLinerLayout;

public abstract class NovelReadActivity extends BaseReadActivity implements NovelView {

    @BindView(R.id.ll_reader)
    ColorLinerLayout llReader;
    @BindView(R.id.rl_read_style_atb)
    RelativeLayout rlAtB;
    @BindView(R.id.rl_read_style_page)
    RelativeLayout rlPage;

    private final String tag = getClass().getSimpleName();

    /**
     * readMode follows the intent's mode extra: 1 selects the top-to-bottom tile and 3 the page
     * tile. fontSize is filled in by subclasses.
     */
    protected int readMode, fontSize;
    private CallbackManager callbackManager;

    /**
     * Only mode 1 opens ATBNovelActivity. Any other value, such as 0, 2 or 3, opens
     * PageNovelActivity.
     */
    private static Intent getActivityIntent(Context context, int mode) {
        return mode == 1 ? new Intent(context, ATBNovelActivity.class)
                : new Intent(context, PageNovelActivity.class);
    }

    /**
     * These extra keys must stay the same as the ones read back. initViews reads the mode key with
     * a default of 1, and PageNovelActivity.shouldShowCollectTip reads "HASCOLLECT".
     */
    public static Intent newIntent(Context context, int chapter, String chapterTitle, Work work,
                                   boolean hasCollect, int mode) {
        Intent intent = getActivityIntent(context, mode);
        intent.putExtra("WORK", work);
        intent.putExtra("HASCOLLECT", hasCollect);
        intent.putExtra("chapterIndex", chapter);
        intent.putExtra("chapterTitle", chapterTitle);
        intent.putExtra("cimoc.intent.extra.EXTRA_MODE", mode);
        return intent;
    }

    /**
     * 用于标记阅读方式
     */
    private void setSelectedStyle(int mode) {
        Log.w(tag, "setSelectedStyle" + mode);
        // Only modes 1 and 3 change the tile backgrounds. Any other mode leaves both tiles as they
        // were.
        switch (mode) {
            case 1:
                rlAtB.setBackgroundResource(R.drawable.bg_reader_style_selected);
                rlPage.setBackgroundResource(R.drawable.bg_reader_style_normal);
                break;
            case 3:
                rlAtB.setBackgroundResource(R.drawable.bg_reader_style_normal);
                rlPage.setBackgroundResource(R.drawable.bg_reader_style_selected);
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
    public void finish() {
        super.finish();
        // Passing zero for both animations closes the screen without a transition, which also
        // covers the finish() inside a style switch.
        overridePendingTransition(0, 0);
    }

    @Override
    public void showNoNextChapter() {
        ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
        dismissLoading();
    }

    @Override
    public void showNoPrevChapter() {
        ToastUtil.showToast(R.string.reader_prev_none, Toast.LENGTH_SHORT);
        dismissLoading();
    }

    @Override
    public void onGuideClosed() {
        // The count is stored in AppPreferences, whose shouldShowNovelGuide decides in initViews
        // whether the guide is shown.
        AppPreferences.incrementNovelGuide();
    }

    @Override
    protected void toggleNightMode() {
        super.toggleNightMode();
        // The base toggle switches the mode, and the reader container is then re-themed so it
        // matches.
        applyTheme(llReader);
    }

    @Override
    public void setBrightness(int brightness) {
        DisplayUtil.setScreenBrightness(brightness, activity);
        // The value is persisted so that initViews restores both the slider and the window
        // brightness on the next open.
        AppPreferences.setReadLighten(brightness);
    }

    /**
     * The current intent is reused, so extras such as WORK and HASCOLLECT carry over, and only
     * mode, chapter index and title are refreshed to the present position. showExitDialog is
     * cleared before finish(), and the new activity is started right after this one finishes.
     */
    public void changeStyle(int firstStyle, int toStyle) {
        readMode = toStyle;
        setSelectedStyle(readMode);
        AppPreferences.setNovelFlipStyle(readMode);
        Intent navIntent = getIntent();
        if (readMode == 1) {
            navIntent.setClass(this, ATBNovelActivity.class);
        } else {
            navIntent.setClass(this, PageNovelActivity.class);
        }
        navIntent.putExtra("cimoc.intent.extra.EXTRA_MODE", readMode);
        navIntent.putExtra("chapterIndex", chapterIndex);
        navIntent.putExtra("chapterTitle", chapterTitle);
        showExitDialog = false;
        finish();
        startActivity(navIntent);
    }


    @Override
    public void initViews() {
        // When the extra is absent, the reader falls back to mode 1.
        readMode = getIntent().getIntExtra("cimoc.intent.extra.EXTRA_MODE", 1);
        // The mode is set before super.initViews so that subclasses building their reader
        // afterwards see the final readMode.
        setSelectedStyle(readMode);
        super.initViews();
        // theme mode 5 is the night theme
        nightMode = AppPreferences.getThemeMode() == 5;
        if (nightMode) {
            setTheme(R.style.reader_style_night);
            tvDayNight.setText(R.string.theme_night);
        } else {
            setTheme(R.style.reader_style_day);
            tvDayNight.setText(R.string.theme_day);
        }
        applyTheme(rlHead, rlBottomMenu, rlSetting, llReadStyle, rlAtB, rlPage, rlHeadInfo, llReader);
        if (AppPreferences.shouldShowNovelGuide()) {
            llGuide.setVisibility(View.VISIBLE);
            llGuide.setOnClickListener(this);
        }
        // The saved brightness fills the slider and is applied to the window, matching what
        // setBrightness stores.
        lightenSeek.setProgress(AppPreferences.getReadLighten());
        DisplayUtil.setScreenBrightness(AppPreferences.getReadLighten(), this);

    }

    /**
     * Nothing happens when the chosen style is already active, so tapping the current tile does
     * not restart the screen.
     */
    protected void switchStyleIfChanged(int oldStyle, int newStyle) {
        if (readMode != newStyle) {
            changeStyle(oldStyle, newStyle);
        }
    }

    @Override
    public void switchReadStyle(int styleViewId) {
        // The top-to-bottom tile maps to style 1 and the page tile to 3. For example, with
        // readMode 3, tapping tv_read_style_atb calls changeStyle(3, 1).
        switch (styleViewId) {
            case R.id.tv_read_style_atb:
                switchStyleIfChanged(readMode, 1);
                break;
            case R.id.tv_read_style_page:
                switchStyleIfChanged(readMode, 3);
                break;
        }
    }

    @Override
    public void shareStory() {
        // The SDK is initialised on first use before a ShareDialog is created.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this.getApplicationContext());
        }
        try {
            ShareDialog shareDialog = new ShareDialog(this);
            // One CallbackManager is created per activity and reused on later shares.
            if (callbackManager == null) {
                callbackManager = CallbackManager.Factory.create();
            }
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException e) {

                }

                @Override
                public void onSuccess(Sharer.Result result) {

                }
            });
            // The link object is "storyType-storyId-chapterId", for example "1-42-7", and ck is the
            // MD5 of that same string.
            String objString = work.getStory_type() + "-" + work.getStory_id() + "-" + chapterId;
            String canKey = StringUtil.md5(objString);
            // rd appends the current time in milliseconds, so each shared link differs even for
            // the same chapter.
            String shareUrl = "http://api.reader.example/sharepage?obj=" + objString + "&ck=" + canKey + "&rd=" + System.currentTimeMillis();
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(work.getTitle())
                    .setContentUrl(Uri.parse(shareUrl))
                    .build();
            shareDialog.show(linkContent);
        } catch (Exception e) {
            // Any failure while building or showing the dialog is reported as a short toast
            // holding the exception text.
            Toast.makeText(this.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    protected NovelPresenter novelPresenter;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is kept in novelPresenter so subclasses can request chapter text without
        // casting.
        novelPresenter = new NovelPresenter();
        novelPresenter.attachView(this);
        return novelPresenter;
    }


}
