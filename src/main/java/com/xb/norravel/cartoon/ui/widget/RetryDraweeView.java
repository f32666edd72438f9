package com.xb.norravel.cartoon.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A page image that can load its image again after a failure.
 */
public class RetryDraweeView extends SimpleDraweeView {

    public RetryDraweeView(Context context) {
        super(context);
    }

    public RetryDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A page that takes its size from its image fills the screen until the image is there, so that
     * the list can be scrolled to it and shows it in view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getDrawable() == null) {
            DisplayMetrics screen = getResources().getDisplayMetrics();
            setMeasuredDimension(getMeasuredWidth() == 0 ? screen.widthPixels : getMeasuredWidth(),
                    getMeasuredHeight() == 0 ? screen.heightPixels : getMeasuredHeight());
        }
    }

    /**
     * Returns true when the image had failed and a new attempt was started.
     */
    public boolean retry() {
        return getController() instanceof AbstractDraweeController
                && ((AbstractDraweeController) getController()).onClick();
    }
}
