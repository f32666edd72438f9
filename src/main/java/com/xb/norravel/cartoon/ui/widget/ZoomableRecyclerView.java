package com.xb.norravel.cartoon.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The stream reader's list. A tap is passed on as a zone tap and a long press as an alternate tap;
 * a double tap zooms in to the scale factor around the tapped point and back out. While zoomed, a
 * drag across the scroll direction pans the page.
 */
public class ZoomableRecyclerView extends RecyclerView {

    private float scaleFactor = 2.0f;
    private boolean vertical = true;
    private boolean doubleTap = true;
    private TapZoneListener tapListener;
    private float lastX, lastY;
    private final GestureDetector detector;

    public ZoomableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onTap(e.getRawX(), e.getRawY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onAlternateTap(e.getRawX(), e.getRawY());
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTap) {
                    return false;
                }
                float scale = getScaleX() > 1f ? 1f : scaleFactor;
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setDoubleTap(boolean doubleTap) {
        this.doubleTap = doubleTap;
    }

    public void setTapListener(TapZoneListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        float scale = getScaleX();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && scale > 1f) {
            // Moving the pivot by d moves the zoomed page by (1 - scale) * d on screen.
            if (vertical) {
                setPivotX(Math.max(0, Math.min(getWidth(), getPivotX() - (ev.getRawX() - lastX) / (scale - 1))));
            } else {
                setPivotY(Math.max(0, Math.min(getHeight(), getPivotY() - (ev.getRawY() - lastY) / (scale - 1))));
            }
        }
        lastX = ev.getRawX();
        lastY = ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }
}
