package com.xb.norravel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A container that draws a ripple spreading from the tapped point over its children, and tells
 * its OnRippleCompleteListener once the ripple has finished.
 */
public class RippleView extends RelativeLayout {

    /** How long the ripple takes to cover the view, in ms. */
    private static final int DURATION = 250;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleCompleteListener onRippleCompleteListener;
    private float rippleX = -1;
    private float rippleY = -1;
    private long startTime;
    private boolean rippling;

    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            rippling = false;
            rippleX = rippleY = -1;
            invalidate();
            if (onRippleCompleteListener != null) {
                onRippleCompleteListener.onRippleComplete(RippleView.this);
            }
        }
    };

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x40, 0x80, 0x80, 0x80));
        setWillNotDraw(false);
        setClickable(true);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onRippleCompleteListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getActionMasked() == MotionEvent.ACTION_UP && !rippling) {
            rippleX = event.getX();
            rippleY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** A click, by touch or from code, starts the ripple; one that comes while it runs is dropped. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (rippling) {
            return handled;
        }
        if (rippleX < 0 || rippleX > getWidth() || rippleY < 0 || rippleY > getHeight()) {
            rippleX = getWidth() / 2f;
            rippleY = getHeight() / 2f;
        }
        rippling = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
        postDelayed(completeRunnable, DURATION);
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippling) {
            float fraction = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
            float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX),
                    Math.max(rippleY, getHeight() - rippleY));
            canvas.drawCircle(rippleX, rippleY, maxRadius * fraction, paint);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(completeRunnable);
        rippling = false;
        super.onDetachedFromWindow();
    }

    public interface OnRippleCompleteListener {
        void onRippleComplete(RippleView rippleView);
    }
}
