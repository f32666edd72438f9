/*
 * Runs a chapter reader screen: it wires the header, footer, settings and read-style panels, sends
 * their clicks and seek bar drags to reader hooks such as loadNextChapter, scrollToPosition and
 * setBrightness, and switches fullscreen on and off together with those panels. initViews has to
 * run before the rest of this code, because it reads the Work and the starting chapter from the
 * launching Intent and keeps the decor view that the menu methods use. A battery receiver is
 * registered in onResume and unregistered in onStop, and it feeds updateBattery. The fields
 * nightMode, batteryLevel and work are shared by theming, the battery icon, the popup menu and the
 * exit prompt. finish can stop to offer collecting the story, which saves a record locally and
 * reports a favorite action to the server.
 */
package com.xb.norravel.mvp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.cartoon.ui.widget.MiniClockText;
import com.norravel.model.Collection;
import com.xb.norravel.mvp.contract.ReadView;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.util.AppUtils;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.LocalDataStore;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.StatusBarUtil;
import com.xb.norravel.view.ColorSeekBar;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.norravel.view.dialog.ExitDialog;
import com.xb.norravel.view.dialog.PopupMenuItem;
import com.xb.norravel.view.dialog.ReadPopupMenu;
import com.xb.novelcomics.R;

import derson.com.multipletheme.colorUi.widget.ColorImageView;
import derson.com.multipletheme.colorUi.widget.ColorLinerLayout;
import derson.com.multipletheme.colorUi.widget.ColorRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, seek bar and ripple listener, so each handler switches on the id
 * of the view that sent the event.
 */
public abstract class BaseReadActivity extends BaseMvpActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ReadView, RippleView.OnRippleCompleteListener {
    @BindView(R.id.reader_info_layout)
    ColorRelativeLayout rlHeadInfo; // 顶部阅读信息布局
    @BindView(R.id.reader_chapter_title)
    FontTextView mChapterTitle; // 章节标题
    @BindView(R.id.reader_chapter_page)
    FontTextView mChapterPage; // 页数
    @BindView(R.id.clock_text)
    MiniClockText clock; // 时间
    @BindView(R.id.reader_battery)
    ImageView mBattery; // 电池
    @BindView(R.id.rl_bottom_read)
    ColorRelativeLayout rlBottomMenu; //底部菜单
    @BindView(R.id.rl_head_read)
    ColorRelativeLayout rlHead; // 顶部菜单布局
    @BindView(R.id.rv_back)
    RippleView rvBack; // 返回按钮ripple
    @BindView(R.id.iv_back)
    ColorImageView ivBack; // 返回按钮
    @BindView(R.id.iv_menu_reader)
    ImageView ivMenu; // 菜单按钮
    @BindView(R.id.iv_facebook_share)
    ImageView ivFaceBook; // 分享按钮
    @BindView(R.id.seekbar_progress)
    ColorSeekBar progressSeek; // 底部菜单进度条
    @BindView(R.id.tv_progress)
    FontTextView tvProgress; // 底部菜单进度
    @BindView(R.id.iv_pre)
    ColorImageView ivPre; // 底部菜单上一章
    @BindView(R.id.iv_next)
    ColorImageView ivNext; // 底部菜单下一章
    @BindView(R.id.tv_day_night)
    FontTextView tvDayNight; // 底部切换日夜间
    @BindView(R.id.tv_setting)
    FontTextView tvSetting; // 底部设置
    @BindView(R.id.tv_catalog)
    FontTextView tvCatalog; // 底部目录
    @BindView(R.id.tv_read_style)
    FontTextView tvReadStyle; // 底部阅读类型
    @BindView(R.id.rl_aa_setting)
    ColorRelativeLayout rlSetting; // 设置布局
    @BindView(R.id.tv_brightness)
    FontTextView tvLighten; // 底部设置亮度
    @BindView(R.id.tv_add_font_size)
    FontTextView tvAddSize; // 底部增加字体大小
    @BindView(R.id.tv_minus_font_size)
    FontTextView tvMinusSize; // 底部减少字体大小
    @BindView(R.id.tv_font_size)
    FontTextView tvFontScale; // 底部倍数
    @BindView(R.id.seekbar_lighten)
    ColorSeekBar lightenSeek; // 底部亮度进度条
    @BindView(R.id.ll_read_style)
    ColorLinerLayout llReadStyle; // 阅读类型布局
    @BindView(R.id.tv_title_progress)
    FontTextView tvProgressTitle; // 底部菜单进度title
    @BindView(R.id.ll_guide)
    LinearLayout llGuide; // 引导提示


    /**
     * Starts at 1, but initViews overwrites it from the Intent and falls back to the saved history
     * progress for this story.
     */
    protected int chapterIndex = 1; // 章节索引
    protected int chapterId;
    protected String chapterTitle = ""; // 章节标题
    protected View decorView; // 整个界面的view
    /**
     * Kept so that toggleNightMode can redraw the battery icon in the new theme without waiting
     * for the next broadcast.
     */
    protected float batteryLevel; // 电池容量 0-1
    /**
     * This is a boxed value that updateBattery and toggleNightMode unbox, so it has to hold a
     * value before either of them runs.
     */
    protected Boolean nightMode; // 是否夜间模式
    protected Work work;
    /**
     * A value of 0 tints with colorPrimaryDark and -1 skips tinting, which leaves statusBarView
     * null. Any other value is used as the tint itself. It only takes effect if set before
     * initViews.
     */
    protected int statusBarColor = 0;
    protected View statusBarView = null;
    /**
     * Set in initData from shouldShowCollectTip and cleared once the user answers the exit dialog.
     * While it is true, finish shows the dialog instead of closing.
     */
    protected boolean showExitDialog = false; // 是否展示收藏提示dialog
    private ReadPopupMenu popupMenu;
    private ExitDialog exitDialog;
    private BatteryReceiver batteryReceiver = new BatteryReceiver();
    private IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    private boolean receiverRegistered = false;
    private final String readerTag = "BaseReadActivity";


    /**
     * Read when the instance is built, so the application instance must already exist when this
     * activity is created.
     */
    protected LocalDataStore readerDataManager = MyApplication.getInstance().getLocalDataStore();


    /**
     * Back is handled through the ripple completion and not through a click. The ids for ll_guide
     * and the read-style rows that onClick handles are not given a listener here.
     */
    @Override
    protected void initListeners() {
        rvBack.setOnRippleCompleteListener(this);
        ivMenu.setOnClickListener(this);
        ivFaceBook.setOnClickListener(this);
        ivPre.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        tvDayNight.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvCatalog.setOnClickListener(this);
        tvReadStyle.setOnClickListener(this);
        tvAddSize.setOnClickListener(this);
        tvMinusSize.setOnClickListener(this);
        progressSeek.setOnSeekBarChangeListener(this);
        lightenSeek.setOnSeekBarChangeListener(this);
    }

    protected void setupStatusBar() {
        // Applies only on API 19 and 20; on other versions this method leaves the window flags as
        // they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // 切换显示菜单
    protected synchronized void toggleMenu() {
        // Closes one layer per call: the header menu first, then an open settings or read-style
        // panel. The menu is shown only when nothing is open.
        if (isViewVisible(rlHead)) {
            hideMenu();
        } else if (isViewVisible(rlSetting)) {
            hideViews(rlSetting);
        } else if (isViewVisible(llReadStyle)) {
            hideViews(llReadStyle);
        } else {
            showMenu();
        }
    }

    // 显示菜单
    private synchronized void showMenu() {
        showViews(rlHead, rlBottomMenu);
        exitFullscreen();
        // Setting this replaces the low-profile flag that hideMenu set, and it lets content lay
        // out under the status bar that is now visible again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    // 隐藏菜单
    protected void hideMenu() {
        // All four panels are hidden together, so an open settings or read-style panel also closes
        // with the menu.
        hideViews(rlHead, rlBottomMenu, rlSetting, llReadStyle);
        enterFullscreen();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    protected void enterFullscreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // OR-ing into the current attributes keeps the other window flags. setAttributes must be
        // called again for the change to reach the window.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        if (statusBarView != null) {
            // Clears the status bar tint while in fullscreen; exitFullscreen puts it back.
            statusBarView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    protected void exitFullscreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The mask clears only the fullscreen bit and keeps every other flag.
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
        if (statusBarView != null) {
            // The tint that initViews gave the status bar comes back with the menu.
            statusBarView.setBackgroundColor(statusBarColor == 0 ? android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimaryDark) : statusBarColor);
        }
    }

    /**
     * 保存作品到本地 并 调用服务器接口
     */
    public void saveReadRecord() {
        // When no user is stored, the owner id in the record falls back to an application-level id
        // instead of a user id.
        UserInfo userInfo = ObjectStore.getUserInfo();
        // Throws if getNewest_chapter_time() is null. The 'T' is replaced so that an ISO-style
        // value like "2020-01-02T03:04:05" fits the "yyyy-MM-dd HH:mm:ss" pattern.
        Collection col = new Collection(
                null,
                work.getStory_id(),
                work.getStory_type(),
                System.currentTimeMillis(),
                work.getAuthor_list(),
                work.getCategory_list(),
                work.getUpload_user(),
                work.getUser_avatar(),
                work.getTitle(),
                work.getSummary(),
                work.getIs_updating(),
                work.getCoverimg(),
                work.getChapter_num(),
                work.getNewest_chapter_name(),
                AppUtils.parseTimeMillis(work.getNewest_chapter_time().replace("T", " "), "yyyy-MM-dd HH:mm:ss"),
                work.getChapter_num(),
                0,
                false,
                work.getThumbup_count(),
                work.getRead_count(),
                false
                , userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId());

        // The record is added locally before the server call, and the outcome of that call does
        // not touch the local record.
        readerDataManager.addCollection(col);
        sendFavoriteAction(work.getStory_type(), 2, work.getStory_id());
    }


    /**
     * Only code 101 for a logged-in user triggers a retry: it logs the user out and then calls
     * again with the same arguments, so the retry goes out once, as a guest. Every other failure
     * is dropped silently.
     */
    private void sendFavoriteAction(int story_type, int action, int story_id) {
        StoryApi.updateFavoriteAction(new ResponseListener<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult response) {
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    sendFavoriteAction(story_type, action, story_id);
                }
            }
        }, story_type, action, story_id);

    }

    /**
     * Maps a 0 to 1 level onto four icons: up to 0.25, up to 0.5, up to 0.75, and above that. For
     * example, 0.6 gets the third icon and exactly 0.25 gets the first. nightMode picks the dark
     * variants.
     */
    protected void updateBattery(float battery) {
        batteryLevel = battery;
        if (battery <= 0.25) {
            mBattery.setBackgroundResource(nightMode ? R.mipmap.ic_battery_01_dark : R.mipmap.ic_battery_01);
        } else if (battery > 0.25 && battery <= 0.5) {
            mBattery.setBackgroundResource(nightMode ? R.mipmap.ic_battery_02_dark : R.mipmap.ic_battery_02);
        } else if (battery > 0.5 && battery <= 0.75) {
            mBattery.setBackgroundResource(nightMode ? R.mipmap.ic_battery_03_dark : R.mipmap.ic_battery_03);
        } else {
            mBattery.setBackgroundResource(nightMode ? R.mipmap.ic_battery_04_dark : R.mipmap.ic_battery_04);
        }
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        // The back ripple calls finish only after its animation ends, and it goes through the
        // override below, so the exit prompt can still appear.
        switch (rippleView.getId()) {
            case R.id.rv_back:
                finish();
                break;
        }
    }

    // 给指定的view应用当前主题
    protected void applyTheme(View... views) {
        // Does nothing for a null or empty argument, and null entries are skipped. changeTheme
        // reads getTheme(), so setTheme has to be called first for a theme switch to show.
        if (views == null || views.length == 0)
            return;
        for (View v : views) {
            if (v != null)
                derson.com.multipletheme.colorUi.util.ColorUiUtil.changeTheme(v, getTheme());
        }
    }

    @Override
    public void finish() {
        // The dialog callbacks clear showExitDialog before calling finish again, so the second
        // call reaches super.finish instead of showing the dialog again.
        if (!showExitDialog) {
            super.finish();
        } else {
            // The dialog is built once and reused, while its listener is set again on every exit
            // attempt.
            if (exitDialog == null)
                exitDialog = new ExitDialog(this);
            exitDialog.setListener(new com.xb.norravel.view.dialog.BaseDialog.ExitDialogListener() {
                @Override
                public void onConfirmExit() {
                    exitDialog.dismiss();
                    showExitDialog = false;
                    BaseReadActivity.this.finish();
                }

                @Override
                public void onConfirmExitAndSave() {
                    exitDialog.dismiss();
                    showExitDialog = false;
                    // The story is saved before the activity closes, so the record is written
                    // whether or not the server call succeeds.
                    saveReadRecord();
                    BaseReadActivity.this.finish();
                }
            });
            exitDialog.show();
            exitDialog.setAnchorView(decorView);
            // Marks the collect tip as shown for this story as soon as the dialog appears,
            // whatever the user picks.
            AppPreferences.markStoryCollectTipShown(work.getStory_id());
        }
    }

    private void initPopupMenu() {
        // The order of the items sets the positions that the click switch below relies on:
        // details, share, feedback.
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(new PopupMenuItem(R.string.detail, R.mipmap.ic_detail_reader));
        list.add(new PopupMenuItem(R.string.share, R.mipmap.ic_facebook_reader));
        list.add(new PopupMenuItem(R.string.title_feed_back, R.mipmap.ic_retroaction));

        popupMenu = new ReadPopupMenu(this, list);
        popupMenu.setOnItemClickListener(new ReadPopupMenu.OnPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0: // 详情
                        Navigator.openWorkDetail(activity, work, work.getStory_type());
                        break;
                    case 1: // 分享
                        shareStory();
                        break;
                    case 2: // 反馈
                        Navigator.openFeedBack(activity);
                        break;
                }
            }
        });
        // Built only on the first menu tap and shown straight away; togglePopupMenu handles the
        // later taps.
        popupMenu.showAt(ivMenu);
    }

    @Override
    protected void initViews() {
        if (statusBarColor == 0) {
            statusBarView = StatusBarUtil.tintStatusBar(this, android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else if (statusBarColor != -1) {
            statusBarView = StatusBarUtil.tintStatusBar(this, statusBarColor);
        }

        setupStatusBar();
        decorView = getWindow().getDecorView();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlHead.getLayoutParams();
        // Moves the header menu down by about the status bar height so that it sits below the bar.
        lp.topMargin = DisplayUtil.getStatusBarHeight(this) - 2;
        rlHead.setLayoutParams(lp);
        // Every later use of work dereferences it, so the launching Intent must carry the WORK
        // extra.
        work = getIntent().getParcelableExtra("WORK");
        // When the caller passes no chapterIndex, the saved history progress for this story type
        // and id is used instead.
        chapterIndex = getIntent().getIntExtra("chapterIndex", readerDataManager.getHistoryProgress(work.getStory_type(), work.getStory_id()));
        chapterTitle = getIntent().getStringExtra("chapterTitle");
    }

    @Override
    protected void initData() {
        showExitDialog = shouldShowCollectTip();
    }

    protected void toggleNightMode() {
        // Flip, re-theme, then redraw: setTheme runs before applyTheme so the panels take the new
        // theme, the battery icon is redrawn from batteryLevel, and the choice is saved.
        nightMode = !nightMode;
        if (nightMode) {
            setTheme(R.style.reader_style_night);
            tvDayNight.setText(R.string.theme_night);
        } else {
            setTheme(R.style.reader_style_day);
            tvDayNight.setText(R.string.theme_day);
        }
        applyTheme(rlHead, rlBottomMenu, rlSetting, llReadStyle, rlHeadInfo);
        updateBattery(batteryLevel);
        AppPreferences.setNightMode(nightMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 is the one onClick passes when it opens the catalog.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            // Defaults to the current index, so a result without the extra triggers no reload. The
            // title is still replaced, and becomes null if that extra is missing.
            int chapterIdx = data.getIntExtra("chapterIndex", chapterIndex);
            chapterTitle = data.getStringExtra("chapterTitle");
            if (chapterIdx != chapterIndex) {
                chapterIndex = chapterIdx;
                reloadChapter(chapterIndex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the innermost layer first. Unlike hideMenu, the bottom-menu branch only hides
        // views and does not go back into fullscreen.
        if (isViewVisible(rlSetting)) {
            hideViews(rlSetting);
        } else if (isViewVisible(llReadStyle)) {
            hideViews(llReadStyle);
        } else if (isViewVisible(rlBottomMenu)) {
            hideViews(rlBottomMenu, rlHead);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard can reject a tap, and the method then returns before any handler runs,
        // whatever the view is.
        if (!ClickGuard.canClick())
            return;
        switch (v.getId()) {
            case R.id.iv_pre: // 上一章
                loadPreChapter();
                break;
            case R.id.iv_next: // 下一章
                loadNextChapter();
                break;
            case R.id.tv_day_night: // 切换夜间模式
                toggleNightMode();
                break;
            case R.id.tv_setting: // 设置
                // The menu is hidden before the panel is shown, so the header, footer and panel
                // never show at the same time.
                hideMenu();
                showViews(rlSetting);
                break;
            case R.id.tv_catalog: // 目录
                // Scrolling is stopped before the catalog opens; the chapter picked there comes
                // back through onActivityResult.
                stopScrolling();
                Navigator.openCatalogForResult(this, 111, chapterIndex, work);
                break;
            case R.id.tv_read_style: // 阅读模式
                hideMenu();
                showViews(llReadStyle);
                break;
            case R.id.ll_guide:
                hideViews(llGuide);
                onGuideClosed();
                break;
            case R.id.iv_menu_reader: // 菜单切换
                togglePopupMenu();
                break;
            case R.id.iv_facebook_share:
                shareStory();
                break;
            case R.id.tv_add_font_size: {
                Log.w("点击", "文字增大");
                increaseFontSize();
                break;
            }
            case R.id.tv_minus_font_size: {
                Log.w("点击", "文字减小");
                decreaseFontSize();
                break;
            }
            case R.id.rl_read_style_atb: {
                Log.w("切换", "点击事件 atb");
                switchReadStyle(R.id.tv_read_style_atb);
                break;
            }
            case R.id.rl_read_style_page:{
                Log.w("切换", "点击事件 ltr");
                switchReadStyle(R.id.tv_read_style_page);
                break;
            }
        }
    }

    private void togglePopupMenu() {
        // The first tap builds and shows the menu; later taps show or dismiss it depending on
        // whether it is showing.
        if (popupMenu == null) {
            initPopupMenu();
        } else {
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            } else {
                popupMenu.showAt(ivMenu);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reading progress is saved on every pause, which also covers leaving for the catalog or
        // another screen.
        saveReadProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are acted on, so setting the progress from code does not scroll
        // or change the brightness.
        if (seekBar.getId() == progressSeek.getId() && fromUser) { // 阅读进度
            scrollToPosition(progress);
        } else if (seekBar.getId() == lightenSeek.getId() && fromUser) { // 灯光
            setBrightness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sticky broadcast: registering delivers the last battery state right away. The flag keeps
        // a resume after a pause without a stop from registering it twice, and onStop from
        // unregistering a receiver that was never registered.
        if (!receiverRegistered) {
            registerReceiver(batteryReceiver, batteryFilter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        // Unregistering in onStop and not in onPause keeps updates coming while the screen is
        // paused but still visible.
        if (receiverRegistered) {
            unregisterReceiver(batteryReceiver);
            receiverRegistered = false;
        }
        super.onStop();
    }

    /**
     * An inner class, so it can call updateBattery on the enclosing activity directly.
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", -1);
                // level divided by scale gives a 0 to 1 fraction: for example 45 / 100 = 0.45,
                // which updateBattery draws with the second icon.
                float percent = ((float) level) / scale;
                updateBattery(percent);
            }
        }
    }
}
