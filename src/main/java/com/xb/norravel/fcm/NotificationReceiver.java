/*
 * Handles a tap on a notification posted by the messaging service. It clears the reshow record,
 * then opens the story on top of MainActivity when the app is in the foreground. Otherwise it
 * starts the app's launch activity with the message attached.
 */
package com.xb.norravel.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.net.bean.NoticMsg;
import com.xb.norravel.ui.activity.MainActivity;
import com.xb.norravel.ui.activity.WorkDetailActivity;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Intents with any other action are only logged.
        if (TextUtils.equals(intent.getAction(), "com.xb.norravel.action.show_notic_msg")) {
            final int notifyId = intent.getIntExtra("extra.notic_id", -1);
            PendingNotifications.getInstance().removeNotify(notifyId);

            NoticMsg msg = intent.getParcelableExtra("extra.notic_msg");
            if (MyApplication.getInstance().isAppInForeground()) {
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Both activities start as one back stack, so leaving the story returns to
                // MainActivity.
                Intent storyIntent = new Intent(context, WorkDetailActivity.class);
                // The story is null when the push lacked numeric story fields.
                storyIntent.putExtra("story", msg.getStory());
                context.startActivities(new Intent[]{mainIntent, storyIntent});
            } else {
                // In the background the message travels as an extra on the launch intent instead.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.xb.norravel");
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launchIntent.putExtra("extra.notic_msg", msg);
                context.startActivity(launchIntent);
            }
        } else {
            Log.w("推送调试","action不符合");
        }
    }
}
