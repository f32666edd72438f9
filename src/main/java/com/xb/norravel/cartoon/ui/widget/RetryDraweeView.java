package com.xb.norravel.cartoon.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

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
     * Returns true when the image had failed and a new attempt was started.
     */
    public boolean retry() {
        return getController() instanceof AbstractDraweeController
                && ((AbstractDraweeController) getController()).onClick();
    }
}
