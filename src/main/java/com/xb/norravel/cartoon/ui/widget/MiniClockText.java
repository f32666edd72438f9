/*
 * Runs a clock on one Runnable that sets the text and reposts itself on the view. It starts on
 * attach and is removed on detach.
 */
package com.xb.norravel.cartoon.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the time as "HH:mm" and updates it at each minute while it is on screen.
 */
public class MiniClockText extends TextView {

    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            setText(format.format(new Date(now)));
            // Waits until the next whole minute. Example: 45 000 ms into a minute gives a 15 000
            // ms delay.
            postDelayed(this, 60000 - now % 60000);
        }
    };

    public MiniClockText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Running at once shows the time right away and starts the repost chain.
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the chain, so a detached view is not kept updating.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
