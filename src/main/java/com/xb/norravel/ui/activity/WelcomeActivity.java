/*
 * Shows a three-page guide with an indicator and a countdown label, then opens the main screen.
 * Each page change restarts a five-second countdown, and CountdownHandler reports the remaining
 * time to onTick, which updates the label and leaves once it rounds to zero. The label tap, the
 * last page's button, the back key and the countdown all go through onBackPressed, which opens the
 * main screen and finishes; finish then turns off the show-welcome preference.
 */
package com.xb.norravel.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.xb.norravel.base.BaseActivity;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.util.CountdownHandler;
import com.xb.norravel.util.Navigator;
import com.xb.novelcomics.R;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity implements CountdownHandler.TickListener {
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.guide_indicator)
    FixedIndicatorView indicatorView;
    @BindView(R.id.tv_time)
    TextView tvTime;

    private IndicatorViewPager indicatorHelper;
    private CountdownHandler countDownTimer;

    //欢迎图片
    private int[] pageImages = new int[]{
            R.mipmap.welcom_page_01,
            R.mipmap.welcome_page_02,
            R.mipmap.welcome_page_03
    };

    //欢迎页面适配器
    private IndicatorViewPager.IndicatorPagerAdapter pagerAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed, so pages are rebuilt when
            // the data set changes.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public View getViewForTab(int position, View cacheView, ViewGroup container) {
            // A cached view is reused as it is, and only a null cache leads to a new indicator
            // item being inflated.
            if (cacheView == null) {
                cacheView = getLayoutInflater().inflate(R.layout.pageitem_guide_indicator, container, false);
            }
            return cacheView;
        }

        @Override
        public View getViewForPage(int position, View cacheView, ViewGroup container) {
            if (cacheView == null) {
                cacheView = getLayoutInflater().inflate(R.layout.pageitem_guide, container, false);
            }

            ImageView imageView = cacheView.findViewById(R.id.iv_image);
            Button btnBegin = cacheView.findViewById(R.id.btn_finish);
            // The listener is set again each time a page is bound, which also covers reused views.
            btnBegin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // The position must stay within pageImages; getCount() reports its length as the page count.
            imageView.setBackgroundResource(pageImages[position]);
            // Only page index 2, the last of the three images, shows the finish button; a reused
            // view has it hidden again for the other pages.
            switch (position) {
                case 2:
                    btnBegin.setVisibility(View.VISIBLE);
                    break;
                default:
                    btnBegin.setVisibility(View.GONE);
                    break;
            }
            return cacheView;
        }

        @Override
        public int getCount() {
            return pageImages.length;
        }
    };

    private void initViews() {
        indicatorHelper = new IndicatorViewPager(indicatorView, mViewPager);
        indicatorHelper.setAdapter(pagerAdapter);
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WelcomeActivity.this.onBackPressed();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page change resets the countdown to the full five seconds, so swiping keeps
                // the guide open.
                startCountDown();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void startCountDown() {
        // The label shows the full time at once, before the first tick arrives.
        tvTime.setText(5 + "s");
        countDownTimer.setDeadline(5000L);
        countDownTimer.start();
    }

    private void hideTimeView() {
        tvTime.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long remainMillis) {
        // destroyed is checked so that a tick arriving after the activity is destroyed does not
        // touch views or navigate.
        if (!destroyed) {
            // The remaining time is rounded to whole seconds: 4400 ms shows "4s", and 400 ms
            // rounds to 0, which shows "0s" and leaves the screen.
            int remainSecond = Math.round(remainMillis / 1000f);
            if (remainSecond > 0) {
                tvTime.setText(remainSecond + "s");
            } else {
                tvTime.setText("0s");
                onBackPressed();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The show-welcome preference is set to false on every finish of this screen, however it
        // was left.
        AppPreferences.setShowWelcome(false);
    }

    @Override
    public void onBackPressed() {
        // Every way out of the guide runs through here: the label is hidden, the main screen is
        // opened, and this screen finishes.
        hideTimeView();
        Navigator.openMain(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);

        initViews();
        // The handler is created after initViews but before the first startCountDown, which calls
        // it; onPageSelected also relies on it existing.
        countDownTimer = new CountdownHandler(this, 1000);
        startCountDown();
    }
}
