/*
 * Delivers repeated countdown ticks through the Android message queue. setDeadline fixes the end
 * time and start posts the first message. Each handled message reports the remaining milliseconds
 * and posts itself again after interval until the time runs out.
 */
package com.xb.norravel.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountdownHandler extends Handler {
    public interface TickListener {
        void onTick(long millSeconds);
    }
    public long interval = 1000;
    private long deadline;
    /**
     * Held weakly so a pending countdown does not keep the listener alive; once it is collected,
     * ticking stops.
     */
    private WeakReference<TickListener> listener;

    public CountdownHandler(TickListener listener, long interval) {
        this.listener = new WeakReference<TickListener>(listener);
        this.interval = interval;
    }

    public void start() {
        removeMessages(0);
        sendEmptyMessage(0);
    }

    public void setDeadline(long timeDiff) {
        deadline = System.currentTimeMillis() + timeDiff;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            long d = deadline - System.currentTimeMillis();
            TickListener tickListener = listener.get();
            if (tickListener != null) {
                tickListener.onTick(d);
                // The listener still gets one last tick with zero or a negative value. For
                // example, a deadline 3000 ms ahead with interval 1000 gives about 3000, 2000,
                // 1000, then 0 or less, and nothing more is posted.
                if (d > 0) {
                    sendEmptyMessageDelayed(0, interval);
                }
            }
        }
    }
}
