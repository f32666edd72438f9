/*
 * Runs when a posted notification is dismissed: drops its reshow record from PendingNotifications
 * and logs the message id.
 */
package com.xb.norravel.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xb.norravel.util.Logger;
import com.xb.norravel.net.bean.NoticMsg;

public class NotificationDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id gives -1, and removing an absent key from the maps changes nothing.
        final int notifyId = intent.getIntExtra("extra.notic_id", -1);

        PendingNotifications.getInstance().removeNotify(notifyId);

        NoticMsg msg = null;
        if (intent.hasExtra("extra.notic_msg")) {
            msg = intent.getParcelableExtra("extra.notic_msg");
        }

        Logger.debug("NotificationDelete", "Message Id: " + (msg != null ? msg.getMsgId() : " null"));
    }
}
