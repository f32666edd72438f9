/*
 * Turns the AppCompat seek bar vertical by swapping width and height when measuring and sizing,
 * rotating the canvas before drawing, and mapping the touch Y position to progress itself. Down
 * and up events are handled here instead of by the base class's drag logic. The change listener is
 * stored locally, so its callbacks come from onTouchEvent and setProgressAndThumb. Both share
 * lastProgress, so the listener hears only real changes of value.
 */
package com.xb.norravel.view.reader.atb;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Seek bar drawn and measured rotated by 90 degrees, with progress rising from top to bottom.
 */
public class VerticalSeekbar extends AppCompatSeekBar {

    private SeekBar.OnSeekBarChangeListener listener;
    private int lastProgress = 0;

    public VerticalSeekbar(Context context) {
        super(context);
    }

    public VerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public synchronized void setMaximum(int maximum) {
        super.setMax(maximum);
    }

    public synchronized int getMaximum() {
        return super.getMax();
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating 90 degrees clockwise points the bar downward but moves it off the left edge of
        // the view; translating by -width along the rotated y axis brings it back into view.
        c.rotate(90);
        c.translate(0, -super.getWidth());

        super.onDraw(c);
    }

    // Width and height are swapped so the bar is laid out vertically
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(super.getMeasuredHeight(), super.getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class receives the height as its width, so it lays out the track and thumb
        // along the view's vertical side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setPressed(true);
                setSelected(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // The base class still sees the move, then progress is recomputed from Y. With max
                // 100 and height 400, y=100 gives 25, while y=-20 gives -5, which is clamped to 0.
                super.onTouchEvent(event);

                // Calculate the ratio
                int progress = (int) (super.getMax() * event.getY() / super.getHeight());

                // Ensure progress stays within boundaries
                if (progress < 0) {
                    progress = 0;
                }
                if (progress > super.getMax()) {
                    progress = super.getMax();
                }

                // Apply the change
                super.setProgress(progress);

                // Only notify listener if there was a change
                if (progress != lastProgress) {
                    lastProgress = progress;
                    if (listener != null) {
                        listener.onProgressChanged(this, progress, true);
                    }
                }

                // Calling onSizeChanged with the current size passes the swapped dimensions to the
                // base class again, so it recomputes the thumb position for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                setPressed(true);
                setSelected(true);
                break;

            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                setSelected(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                setPressed(false);
                setSelected(false);
                break;

        }
        // Returns true for every action while the bar is enabled, so the bar keeps receiving the
        // whole gesture.
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        // Not passed on to the base class, so only the callbacks written in this class reach the
        // listener.
        listener = l;
    }

    /**
     * Sets progress from code. It moves the thumb the same way a drag does and reports the change
     * with fromUser set to true, but only when the value differs from lastProgress.
     */
    public synchronized void setProgressAndThumb(int progress) {
        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        if (progress != lastProgress) {
            lastProgress = progress;
            if (listener != null) {
                listener.onProgressChanged(this, lastProgress, true);
            }

        }
    }
}
