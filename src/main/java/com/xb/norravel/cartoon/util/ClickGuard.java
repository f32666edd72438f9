package com.xb.norravel.cartoon.util;

import android.os.SystemClock;

/**
 * Drops taps that come too soon after the last accepted one, so a double tap does not run a
 * click handler twice.
 */
public class ClickGuard {
    /** The shortest time, in ms, between two accepted taps. */
    public static final long MIN_INTERVAL = 500;

    private static long lastClickTime = -MIN_INTERVAL;

    /**
     * Returns true, and accepts the tap, when at least {@link #MIN_INTERVAL} ms have passed since
     * the last accepted tap; a rejected tap does not restart the interval.
     */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
