// Plain stand-in for Fresco's SimpleDraweeView (drawee): an ImageView that keeps its controller (and
// through it the image URI), attaches it while the view is in a window, and shows the bitmap the
// controller loads.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SettableDraweeHierarchy;

public class SimpleDraweeView extends ImageView {
    private final SettableDraweeHierarchy hierarchy = new SettableDraweeHierarchy() {
        @Override
        public Drawable getTopLevelDrawable() {
            return getDrawable();
        }

        @Override
        public void reset() {
            setImageDrawable(null);
        }

        @Override
        public void setImage(Drawable drawable, float progress, boolean immediate) {
            setImageDrawable(drawable);
        }

        // Does nothing, unlike Fresco's hierarchy, which shows its failure image when one is set.
        @Override
        public void setFailure(Throwable throwable) {
        }
    };
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(DraweeController draweeController) {
        if (draweeController == controller) {
            return;
        }
        if (controller != null) {
            controller.setHierarchy(null);
        }
        hierarchy.reset();
        controller = draweeController;
        if (controller != null) {
            controller.setHierarchy(hierarchy);
            if (isAttachedToWindow()) {
                controller.onAttach();
            }
        }
    }

    public DraweeController getController() {
        return controller;
    }

    /**
     * Only attaching is handled. Fresco's view also detaches its controller when it leaves the
     * window, and this one never does.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (controller != null) {
            controller.onAttach();
        }
    }
}
