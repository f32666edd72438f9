package com.shizhefei.view.a;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class c extends ViewPager {
    private boolean d;

    public boolean isCanScroll() {
        return d;
    }

    /**
     * Paging by touch is off until setCanScroll(true); the parent's IllegalArgumentException
     * during interception is swallowed and treated as not intercepting.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return d && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return d && super.onTouchEvent(ev);
    }


    public void setCanScroll(boolean canScroll) {
        this.d = canScroll;
    }

    protected c(Context context) {
        super(context);
    }
}
