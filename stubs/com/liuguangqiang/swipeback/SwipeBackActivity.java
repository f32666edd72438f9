// Stands in for SwipeBackActivity of the swipeback library com.liuguangqiang.swipeback (not served by
// the registry): an AppCompatActivity whose content follows a swipe that starts at the left edge and
// that finishes when the swipe is let go past a third of the width.
package com.liuguangqiang.swipeback;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackActivity extends AppCompatActivity {

    @Override
    public void setContentView(int layoutResID) {
        SwipeBackLayout layout = new SwipeBackLayout(this);
        getLayoutInflater().inflate(layoutResID, layout, true);
        super.setContentView(layout);
    }

    private class SwipeBackLayout extends FrameLayout {
        private final float edgeSize = 24 * getResources().getDisplayMetrics().density;
        private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        private float downX;
        private boolean fromEdge;

        SwipeBackLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                fromEdge = downX < edgeSize;
            }
            return fromEdge && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > touchSlop;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            View content = getChildAt(0);
            if (!fromEdge || content == null) {
                return false;
            }
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content.setTranslationX(dx);
                    break;
                case MotionEvent.ACTION_UP:
                    if (dx > getWidth() / 3f) {
                        finish();
                        break;
                    }
                    // falls through: a short swipe springs back
                case MotionEvent.ACTION_CANCEL:
                    content.setTranslationX(0);
                    break;
            }
            return true;
        }
    }
}
