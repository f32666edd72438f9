package com.xb.topnews.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Times how long keep-live may run: the block suspend time after the timer starts, keep-live is
 * stopped. A time of 0 or less sets no limit.
 */
public class KeepLiveScheduler {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable stopTask;

    /**
     * Replaces the running timer, so only the latest block suspend time counts.
     */
    public static synchronized void startTaskTimer(final Context context) {
        // Removing the old task first keeps an earlier, longer or shorter, timer from also
        // stopping keep-live.
        if (stopTask != null) {
            handler.removeCallbacks(stopTask);
            stopTask = null;
        }

        long time = KeepLiveConfig.getInstance().getBlockSuspendTime();
        if (time > 0) {
            stopTask = new Runnable() {
                @Override
                public void run() {
                    Log.d("KeepLive", "block suspend time over");
                    KeepLiveConfig.stopKeepLive(context);
                }
            };
            // Runs on the main looper after time milliseconds; a new start before then cancels it.
            handler.postDelayed(stopTask, time);
        }
    }
}
