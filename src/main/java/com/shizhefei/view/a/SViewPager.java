/*
 * ViewPager whose swiping can be switched off. When canScroll is false it neither intercepts nor
 * handles touch events, so they go on to its children. canScroll starts false, so paging by touch
 * is off until setCanScroll(true).
 */
package com.shizhefei.view.a;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class SViewPager extends ViewPager {
    private boolean canScroll;

    public boolean isCanScroll() {
        return canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // An IllegalArgumentException from the superclass's touch handling is caught, printed
            // and treated as not intercepting.
            return canScroll && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }


    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    protected SViewPager(Context context) {
        super(context);
    }
}
