/*
 * ViewPager whose finger swiping can be turned off with setNoScroll; item changes made in code
 * still work. Both setCurrentItem overloads also pass the requested position to an optional
 * OnPageSelectedListener, even when the page does not change.
 */
package com.xb.norravel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <p>类介绍：禁止ViewPager滑动</p>
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        super.setCurrentItem(position, smoothScroll);
        // Called after the page change with the requested position, separately from listeners
        // added through addOnPageChangeListener.
        if(pageListener != null){
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means the pager neither intercepts nor consumes
        // drags, so child views still receive touches but no swipe occurs.
        if (noScroll)
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

        }
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always jumps without smooth scrolling before notifying
        // pageListener.
        super.setCurrentItem(item, false);
        if(pageListener != null){
            pageListener.onPageSelected(item);
        }
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * Optional single listener; it is null until setOnIndicatorPageChangeListener is called, and
     * both setCurrentItem overloads check it.
     */
    protected OnPageSelectedListener pageListener;

    public void setOnIndicatorPageChangeListener(OnPageSelectedListener listener) {
        this.pageListener = listener;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}
