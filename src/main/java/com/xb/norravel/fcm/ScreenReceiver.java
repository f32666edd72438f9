package com.xb.norravel.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MyApplication for screen on and off; when the screen turns on, the pending
 * notifications are shown again.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            PendingNotifications.getInstance().resendAllNotify(context);
        }
    }
}
