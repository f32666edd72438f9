/*
 * Shows the categories of one work type as swipeable tabs, one ViewPager page per category tied to
 * a ScrollIndicatorView. Categories are fetched for the intent's type, or taken from the
 * ObjectStore cache when the fetch fails. Both paths fill the shared classifies list and post
 * message 1000 to tabsHandler. The handler builds the indicator bar, adapter and
 * IndicatorViewPager, hides the loading view and moves to a category named in the intent. The add
 * button opens ClassifySelectionActivity with the current page, and the position it returns as its
 * result code selects that page.
 */
package com.xb.norravel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.xb.norravel.adapter.ClassifyIndicatorAdapter;
import com.xb.norravel.base.BaseActivity;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.CategoryList;
import com.xb.norravel.net.bean.Classify;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClassifyActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    @BindView(R.id.rv_back)
    RippleView rvBack;
    @BindView(R.id.rv_feedback)
    RippleView rvFeedBack;
    @BindView(R.id.rv_add)
    RippleView rvSelect;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.indicator)
    ScrollIndicatorView mIndicator;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    private Context context;

    private final String tag = getClass().getSimpleName();
    /**
     * Shared by both load paths and the tab adapter; it is cleared and refilled in place rather
     * than replaced.
     */
    private List<Classify> classifies = new ArrayList<>();
    /**
     * Work type from the intent, defaulting to 1; it keys the request, the cache and each
     * category's cid.
     */
    private int type;
    private IndicatorViewPager indicatorViewPager;
    private ClassifyIndicatorAdapter classifyAdapter;

    /**
     * Built without a Looper argument while the activity is constructed, so it handles messages on
     * the main thread; view setup from the network callbacks goes through here.
     */
    private Handler tabsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    mIndicator.setSplitAuto(false);
                    int selectedColor = getResources().getColor(R.color.color_indicator_classify);
                    // The tab underline is 2dp converted to pixels for the screen density, for
                    // example 6 pixels at density 3.0.
                    int size = (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                                    getResources().getDisplayMetrics());
                    mIndicator.setScrollBar(new ColorBar(context, selectedColor, size));
                    // A new adapter and IndicatorViewPager are built for each message, so every
                    // reload replaces the tabs.
                    classifyAdapter = new ClassifyIndicatorAdapter(getSupportFragmentManager(), mViewPager, classifies);
                    indicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
                    indicatorViewPager.setAdapter(classifyAdapter);
                    dismissLoading();

                    // Read from the current intent, which onNewIntent replaces, so the category
                    // named in the newest intent is the one preselected.
                    String classfyName = getIntent().getStringExtra("classify");
                    if (classfyName != null){
                        indicatorViewPager.setCurrentItem(findClassifyPosition(classfyName), true);
                    }
                    break;
            }
        }
    };

    /**
     * Returns the index of the first category whose name matches classfyName ignoring case, or 0,
     * the first tab, when none matches or the list is empty. For names A, B, C and classfyName "b"
     * the result is 1.
     */
    private int findClassifyPosition(String classfyName){
        for (int i=0; i<classifies.size(); i++){
            if (classifies.get(i).getName().equalsIgnoreCase(classfyName)){
                return i;
            }
        }
        return 0;
    }

    private void readIntentExtras() {
        // type must be set before loadCategories, which reads it for the request, the cids and the
        // cache.
        type = getIntent().getIntExtra("type", 1);
        loadCategories();
    }

    private void loadCategories() {
        // The loading view stays up until the tab setup or a failure dismisses it; a 101 retry
        // shows it again.
        showLoading(true);
        StoryApi.fetchCategories(new ResponseListener<CategoryList>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dismissLoading();
                // Error 101 for a logged-in user logs out and retries once, as a guest; any other
                // failure falls back to the cache.
                if (errorCode == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    loadCategories();
                } else {
                    loadCachedCategories();
                }
            }

            @Override
            public void onSuccess(CategoryList result) {
                // Rebuilds the list from scratch, giving each category its type and index as its cid.
                if (classifies.size() > 0) {
                    classifies.clear();
                }
                for (int i = 0; i < result.category.size(); i++) {
                    Classify classify = new Classify();
                    classify.setType(type);
                    classify.setName(result.category.get(i).name);
                    // With type 2, the third category's cid is "2_2".
                    classify.setCid(type + "_" + i);
                    classifies.add(classify);
                }

                tabsHandler.sendEmptyMessage(1000);
                // The list is cached under type, and ClassifySelectionActivity reads it back with
                // the same type.
                ObjectStore.saveClassifys(context, classifies, type);
                AppPreferences.markClassifyAddTime(type);
            }
        }, type);
    }

    /**
     * Uses the categories cached for type. With nothing cached, the list and tabs stay as they
     * were, and the loading view has already been dismissed by the failure handler.
     */
    private void loadCachedCategories() {
        Classify[] remoteClassifys = ObjectStore.getClassifys(getApplicationContext(), type);
        if (remoteClassifys != null) {
            if (classifies.size() > 0) {
                classifies.clear();
            }
            classifies.addAll(Arrays.asList(remoteClassifys));
            tabsHandler.sendEmptyMessage(1000);
        }
    }

    private void bindRippleListeners() {
        rvBack.setOnRippleCompleteListener(this);
        rvFeedBack.setOnRippleCompleteListener(this);
        rvSelect.setOnRippleCompleteListener(this);
    }

    private void bindViews() {
        ButterKnife.bind(this);
        tvTitle.setText(R.string.title_classify);
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        if (ClickGuard.canClick()) {
            switch (rippleView.getId()) {
                case R.id.rv_back:
                    finish();
                    break;
                case R.id.rv_feedback:
                    Navigator.openFeedBack(context);
                    break;
                case R.id.rv_add: {
                    Intent intent = new Intent(context, ClassifySelectionActivity.class);
                    // The selection screen gets the current page and the type, and reads the
                    // categories for that type from the same cache.
                    intent.putExtra("selectedposition", mViewPager.getCurrentItem());
                    intent.putExtra("type", type);
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.activity_exit_no_anim);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The selection screen returns the chosen position as the result code
        if (requestCode == 100) {
            // -1 comes back when the selection screen was given no position and nothing was
            // tapped, and it leaves the page unchanged.
            if (resultCode < 0) {
                return;
            }
            // Switches pages without the scroll animation.
            mViewPager.setCurrentItem(resultCode, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);

        context = this;

        bindViews();
        bindRippleListeners();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new type and preselected category replace the old ones, and the categories reload.
        setIntent(intent);
        type = intent.getIntExtra("type", 1);
        loadCategories();
    }
}
