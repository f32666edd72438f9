/*
 * Hosts the main screen: a bottom row of four tab views that drives a view pager whose pages are
 * built once in initData. The stored auditing value decides the page list. With value 1 the novel
 * page is dropped and the collect and personal pages move down one index, and both onClick and
 * selectTab follow that shift. Push notices arrive as an intent extra, either at creation or
 * through onNewIntent, and open a story. The collect badge is counted from the local database and
 * refreshed through EventBus, which is registered in onResume and unregistered in onStop.
 */
package com.xb.norravel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dradanex.upgrade.UpdateChecker;
import com.dradanex.upgrade.UpdateResult;
import com.xb.norravel.adapter.FragmentListAdapter;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.badge.BadgeManager;
import com.xb.norravel.base.BaseFirstFragment;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.f.EventBusHelper;
import com.xb.norravel.f.LoginStateEvent;
import com.norravel.model.CollectionDao;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.NoticMsg;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.service.ServiceManager;
import com.xb.norravel.ui.fragment.CollectFragment;
import com.xb.norravel.ui.fragment.PersonalFragment;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.NoScrollViewPager;
import com.xb.norravel.view.badgeview.BadgeTextView;
import com.xb.norravel.view.guide.GuideView;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Simple class name, used as the log tag for the update results in checkUpdate.
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Plain click targets; their selected state is changed only by selectTab, and collectTab also
     * carries the count badge.
     */
    private BadgeTextView cartoonTab;
    private BadgeTextView novelTab;
    private BadgeTextView collectTab;
    private BadgeTextView personalTab;
    /**
     * Shows the pages held in fragments; selectTab keeps its current item equal to currentIndex.
     */
    private NoScrollViewPager viewPager;
    private FragmentListAdapter pagerAdapter;

    /**
     * Time of the last back press that no fragment consumed; starting at 0 makes the first press
     * always show the exit toast, since the gap is far above 2000 ms.
     */
    private long lastBackPressTime = 0;
    /**
     * A pager index, not a tab id: with layoutMode 1 the collect page is 1 and personal is 2.
     * onBackPressed uses it to find the visible fragment.
     */
    private int currentIndex = 0;

    /**
     * Page order is cartoon, novel (only when layoutMode is not 1), collect, personal. selectTab
     * casts index 0, and index 1 outside mode 1, to BaseFirstFragment, so any other order would
     * throw ClassCastException.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private boolean initialized = false;
    /**
     * Assigned only in initData, so the tabs and pages keep the value read at creation.
     */
    private int layoutMode;//为1时隐藏小说页

    /**
     * Puts the notice under "extra.notic_msg"; initData reads it at creation and onNewIntent reads
     * it when the activity already exists, both with getParcelableExtra.
     */
    public static Intent createIntent(Context context,NoticMsg noticMsg){
        Log.w("推送调试","createShowNoticIntent");

        Intent intent = new Intent(context,MainActivity.class);
        intent.putExtra("extra.notic_msg",noticMsg);
        return intent;
    }


    /**
     * Views must be found before the listeners are set and before initData, which touches the tabs
     * and the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViews();
        DisplayUtil.makeStatusBarTransparent(this);
        setClickListeners();
        initData();
    }

    /**
     * Takes a pager index. It clears all four tab highlights, marks the chosen one, and tells each
     * BaseFirstFragment whether to load; only the visible first-level page gets true. For example,
     * with layoutMode 1, index 1 turns loading off for page 0 and highlights the collect tab. An
     * index with no case highlights nothing but still moves the pager and updates currentIndex.
     */
    public void selectTab(int tabIndex){
        novelTab.setSelected(false);
        cartoonTab.setSelected(false);
        collectTab.setSelected(false);
        personalTab.setSelected(false);
        // In this mode only page 0 is a BaseFirstFragment, so page 1 must not be cast.
        if(layoutMode == 1){
            switch (tabIndex) {
                case 0:
                    ((BaseFirstFragment) fragments.get(0)).setLoading(true);
                    cartoonTab.setSelected(true);
                    break;
                case 1:
                    ((BaseFirstFragment) fragments.get(0)).setLoading(false);
                    collectTab.setSelected(true);
                    break;
                case 2:
                    ((BaseFirstFragment) fragments.get(0)).setLoading(false);
                    personalTab.setSelected(true);
                    break;
                default:break;
            }
        }else {
            switch (tabIndex) {
                case 0:
                    ((BaseFirstFragment) fragments.get(0)).setLoading(true);
                    ((BaseFirstFragment) fragments.get(1)).setLoading(false);
                    cartoonTab.setSelected(true);
                    break;
                case 1:
                    novelTab.setSelected(true);
                    ((BaseFirstFragment) fragments.get(1)).setLoading(true);
                    ((BaseFirstFragment) fragments.get(0)).setLoading(false);
                    break;
                case 2:
                    ((BaseFirstFragment) fragments.get(0)).setLoading(false);
                    ((BaseFirstFragment) fragments.get(1)).setLoading(false);
                    collectTab.setSelected(true);
                    break;
                case 3:
                    ((BaseFirstFragment) fragments.get(0)).setLoading(false);
                    ((BaseFirstFragment) fragments.get(1)).setLoading(false);
                    personalTab.setSelected(true);
                    break;
                default:break;
            }
        }
        // The pager moves after the loading flags are set, and currentIndex follows for
        // onBackPressed.
        viewPager.setCurrentItem(tabIndex);
        currentIndex = tabIndex;
    }

    @Override
    public void onClick(View v) {
        // Maps each tab id to a pager index; collect and personal sit one lower when the novel
        // page is absent.
        switch (v.getId()){
            case R.id.tv_cartoon://选择连环画
                selectTab(0);
                break;
            case R.id.tv_novel://选择小说
                selectTab(1);
                break;
            case R.id.tv_collect://选择收藏
                // Opening collections clears the tab badge and the launcher badge, and stores
                // false for the collect tip setting, before the page switches.
                collectTab.setBadgeShown(false);
                BadgeManager.getInstance().setCount(0);
                BadgeManager.getInstance().applyBadge(MyApplication.getInstance());
                AppPreferences.setShowCollectTip(false);
                if(layoutMode == 1){
                    selectTab(1);
                }else {
                    selectTab(2);
                }
                break;
            case R.id.tv_personal://选择个人中心
                if (layoutMode == 1){
                    selectTab(2);
                }else {
                    selectTab(3);
                }break;
            default:
                break;
        }
    }

    /**
     * These are fields because each guide's click listener reads the next guide only when clicked;
     * guideNovel and guideCollect are assigned after guideCartoon's listener is created.
     */
    private GuideView guideCartoon;
    private GuideView guideNovel;
    private GuideView guideCollect;
    /**
     * Null unless the build is on the Google channel.
     */
    private UpdateChecker updateChecker;

    /**
     * Wraps one guide picture in an ImageView sized to its content, with RelativeLayout params so
     * the guide can place it.
     */
    private ImageView createGuideImage(int resId){
        ImageView tempView = new ImageView(this);
        tempView.setImageResource(resId);
        tempView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return tempView;
    }

    /**
     * A notice from the launch intent is opened before the pages are built. layoutMode must be
     * read before fragments are added, because it decides whether the novel page exists.
     */
    private void initData() {
        NoticMsg noticMsg = getIntent().getParcelableExtra("extra.notic_msg");
        if (noticMsg != null) {
            SessionHelper.openStoryFromNotice(this, noticMsg);
        }
        layoutMode = AppPreferences.getAuditing();
        // The first page gets argument 2 and the novel page gets 1, the same type values
        // SearchActivity gives its cartoon and novel tabs.
        fragments.add(BaseFirstFragment.newInstance(2));
        if (layoutMode == 1) {
            novelTab.setVisibility(View.GONE);
        } else {
            fragments.add(BaseFirstFragment.newInstance(1));
            novelTab.setVisibility(View.VISIBLE);
        }
        fragments.add(new CollectFragment());
        fragments.add(new PersonalFragment());

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so from page 0, pages 1 and
        // 2 stay created.
        viewPager.setOffscreenPageLimit(2);

        // Needs the adapter set and the fragments list filled, since it casts fragments and moves
        // the pager.
        selectTab(0);

        collectTab.setBadgeColor(Color.parseColor("#FF1111"));
        refreshCollectBadge();
        // Subscribes this device to the messaging topic "all" on every creation.
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // Background work is requested by action string, with the application context so the task
        // does not hold this activity.
        ServiceManager.runTask(getApplicationContext(), "action.fetch_open_app");


        // updateChecker is created only on this channel. onStart, onPause, onResume and onStop
        // check the same condition before using it, or they would hit null.
        if(SessionHelper.isGoogleChannel()) {
            updateChecker = new UpdateChecker(this, false);
            checkUpdate();
        }

        ServiceManager.runTask(getApplicationContext(),"action.fetch_remote_config");

        // Resets the launcher icon badge count to 0 through BadgeManager.
        BadgeManager.getInstance().setCount(0);
        BadgeManager.getInstance().applyBadge(getApplicationContext());
    }

    /**
     * Runs once: the flag is stored before the guide is built, so it never shows again, even if it
     * is closed part way. The three guides form a chain, cartoon then novel (unless its tab is
     * hidden) then collect, and each click advances to the next one.
     */
    private void showGuide() {
        if(AppPreferences.isGuideMain()){
            return;
        }
        AppPreferences.setGuideMain(true);
        ImageView image1 = createGuideImage(R.mipmap.img_guide_main_01);
        ImageView image2 = createGuideImage(R.mipmap.img_guide_main_02);
        ImageView image3 = createGuideImage(R.mipmap.img_guide_main_03);
        GuideView.Direction direction = GuideView.Direction.RIGHT_TOP;
        // Every size goes through dpToPx. The target is a 26 dp square moved 8 dp up, with no side
        // margin.
        int target_margin = DisplayUtil.dpToPx(0);
        int target_y = -DisplayUtil.dpToPx(8);
        int target_width = DisplayUtil.dpToPx(26);
        // Guide picture offsets from the target, roughly: cartoon 13 + 56 = 69 dp left, novel 13 +
        // 94 = 107 dp left, collect 13 + 92 = 105 dp right, and all three 56 dp down.
        int offset_x1 = -target_width / 2 - DisplayUtil.dpToPx(56);
        int offset_x2 = -target_width / 2 - DisplayUtil.dpToPx(94);
        int offset_x3 = target_width / 2 + DisplayUtil.dpToPx(92);
        int offset_y = DisplayUtil.dpToPx(56);
        guideCartoon = new GuideView.GuideBuilder(this)
                .setTargetView(cartoonTab)
                .setTargetSize(target_width)
                .setTargetOffset(target_margin, target_y)
                .setCustomGuideView(image1)
                .setDirection(direction)
                .setGuideOffset(offset_x1, offset_y)
                .setBgColor(ContextCompat.getColor(this, R.color.black_p80))
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onGuideClick() {
                        guideCartoon.hide();
                        if (layoutMode == 1) {
                            guideCollect.show();
                        } else {
                            guideNovel.show();
                        }
                    }
                })
                .build();

        // novelTab is GONE when layoutMode is 1, so the chain then skips this guide.
        guideNovel = new GuideView.GuideBuilder(this)
                .setTargetView(novelTab)
                .setTargetSize(target_width)
                .setTargetOffset(target_margin, target_y)
                .setCustomGuideView(image2)
                .setDirection(direction)
                .setGuideOffset(offset_x2, offset_y)
                .setBgColor(ContextCompat.getColor(this, R.color.black_p80))
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onGuideClick() {
                        guideNovel.hide();
                        guideCollect.show();
                    }
                })
                .build();

        guideCollect = new GuideView.GuideBuilder(this)
                .setTargetView(collectTab)
                .setTargetSize(target_width)
                .setTargetOffset(target_margin, target_y)
                .setCustomGuideView(image3)
                .setDirection(GuideView.Direction.LEFT_TOP)
                .setGuideOffset(offset_x3, offset_y)
                .setBgColor(ContextCompat.getColor(this, R.color.black_p80))
                .setGuideListener(new GuideView.GuideListener() {
                    @Override
                    public void onGuideClick() {
                        guideCollect.hide();
                    }
                })
                .build();

        // Only the first guide is shown here; the others appear through the click listeners.
        guideCartoon.show();
    }

    /**
     * Called only on the Google channel after updateChecker is created, so onSuccess can use it
     * without a null check.
     */
    private void checkUpdate() {
        StoryApi.checkAppVersion(new ResponseListener<UpdateResult>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                //登出后重试
                if(errorCode == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    checkUpdate();
                }
            }

            @Override
            public void onSuccess(UpdateResult updateResult) {
                if(updateResult == null) {
                    Log.w(logTag, "升级 null");
                }else {
                    Log.w(logTag, "升级");
                }
                // A null result is passed on too; only the log line differs.
                updateChecker.processUpdateResult(updateResult);
            }
        });
    }

    /**
     * Counts collections for the current user, or for the AppsFlyer id when no one is logged in.
     * The filter is addNum above 0 and isRead false. The tab badge and the app icon badge are set
     * from the same count, and both are cleared when the count is 0 or the tip is turned off.
     */
    private void refreshCollectBadge() {
        UserInfo userInfo = ObjectStore.getUserInfo();
        // Counts by loading every matching row and taking the list size.
        int count = MyApplication.getInstance().getDaoSession().getCollectionDao()
                .queryBuilder()
                .where(CollectionDao.Properties.addNum.gt(0),
                        CollectionDao.Properties.isRead.eq(false),
                        CollectionDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId()))
                .list()
                .size();
        // Both conditions are needed to show the badge; for example, 3 unread rows with the tip
        // turned off still clear it.
        if (count > 0 && AppPreferences.shouldShowCollectTip()) {
            collectTab.setBadgeCount(count);
            collectTab.setBadgeShown(true);
            BadgeManager.getInstance().setCount(count);
            BadgeManager.getInstance().applyBadge(MyApplication.getInstance());
        } else {
            collectTab.setBadgeShown(false);
            BadgeManager.getInstance().setCount(0);
            BadgeManager.getInstance().applyBadge(MyApplication.getInstance());
        }
    }

    /**
     * All four tabs share onClick, which dispatches on the view id.
     */
    private void setClickListeners() {
        novelTab.setOnClickListener(this);
        cartoonTab.setOnClickListener(this);
        collectTab.setOnClickListener(this);
        personalTab.setOnClickListener(this);
    }

    private void findViews() {
        viewPager = findViewById(R.id.view_pager_main);
        // Puts the pager in no-scroll mode; in this class, page changes go through selectTab.
        viewPager.setNoScroll(true);
        novelTab = findViewById(R.id.tv_novel);
        cartoonTab = findViewById(R.id.tv_cartoon);
        collectTab = findViewById(R.id.tv_collect);
        personalTab = findViewById(R.id.tv_personal);
    }

    @Override
    public void onBackPressed() {
        // The collect page handles back first; if it returns true the press is consumed and the
        // exit timer is not touched.
        if (pagerAdapter.getItem(currentIndex) instanceof CollectFragment) {
            boolean onBackPressed = ((CollectFragment) pagerAdapter.getItem(currentIndex)).onBackPressed();
            if (onBackPressed) {
                return;
            } else {
                // Two unconsumed presses less than 2000 ms apart finish the activity. Presses at
                // 1000 and 2500 ms are 1500 ms apart, so the second exits; a lone press only shows
                // the toast.
                if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                    finish();
                } else {
                    ToastUtil.showToast(R.string.str_press_back_exit, Toast.LENGTH_SHORT);
                }
                // Stamped after every unconsumed press, so each press starts a new 2000 ms window.
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                finish();
            } else {
                ToastUtil.showToast(R.string.str_press_back_exit, Toast.LENGTH_SHORT);
            }
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if(SessionHelper.isGoogleChannel()) {
            updateChecker.startCheckIfEnabled();
        }
    }

    @Override
    protected void onDestroy() {
        // Queues the history sync with the application context before the activity is torn down.
        ServiceManager.runTask(MyApplication.getInstance(), "action.sync_history_list");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then return this intent instead of the launch one.
        setIntent(intent);
        String action = intent.getAction();
        // Only intents carrying the notice key are handled; the launcher badge is reset even when
        // the extra is null.
        if (intent.hasExtra("extra.notic_msg")) {
            Log.w("推送调试", "onNewIntent");
            NoticMsg noticMsg = intent.getParcelableExtra("extra.notic_msg");
            if (noticMsg != null) {
                SessionHelper.openStoryFromNotice(this, noticMsg);
            }else {
                Log.w("推送调试", "onNewIntent noticMsg== null");
            }
            BadgeManager.getInstance().setCount(0);
            BadgeManager.getInstance().applyBadge(getApplicationContext());
        }
    }

    @Override
    protected void onStop() {
        if(SessionHelper.isGoogleChannel()) {
            updateChecker.checkSavedVersion();
        }
        // Unregisters here and registers in onResume, so events arrive only between onResume and
        // onStop.
        EventBusHelper.unregisterEventBus(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        if(SessionHelper.isGoogleChannel()) {
            updateChecker.checkSavedVersion();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(SessionHelper.isGoogleChannel()) {
            updateChecker.checkSavedVersion();
        }
        EventBusHelper.registerEventBus(this);
    }

    /**
     * Delivered on the main thread, so it may touch views directly. Type 3 with state 3 recounts
     * the collect badge; type 4 with state 5 and requestType 2 starts the one-time guide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent event) {
        if (event.type == 3 && event.state == 3) {
            refreshCollectBadge();
        }else if(event.type == 4 && event.state == 5 && event.requestType == 2) {
            showGuide();
        }
    }
}
