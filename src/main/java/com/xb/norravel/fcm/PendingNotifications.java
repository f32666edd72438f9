/*
 * Keeps posted push notifications so they can be posted again a limited number of times. The
 * messaging service adds each one with its bitmap and post time, and the tap and dismiss receivers
 * remove it by id. resendAllNotify walks the entries oldest first, reposting those still under the
 * configured reshow count and timeout and dropping the rest. Reposts use a custom layout, open
 * MainActivity directly and keep the original post time.
 */
package com.xb.norravel.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.xb.norravel.util.AppUtils;
import com.xb.norravel.util.Logger;
import com.xb.norravel.net.bean.NoticMsg;
import com.xb.norravel.ui.activity.MainActivity;
import com.xb.novelcomics.R;
import com.xb.topnews.live.KeepLiveConfig;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * An in-memory record of posted notifications so they can be shown again. The four maps are keyed
 * by notification id and used under the instance's lock, since image callbacks add entries from
 * another thread; the single instance is created lazily on first use.
 */
public class PendingNotifications {

    private static final String TAG = PendingNotifications.class.getSimpleName();

    private static PendingNotifications instance;

    /**
     * Both SDK branches return the same mipmap resource.
     */
    public static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_notification : R.mipmap.ic_notification;
    }

    /**
     * Reshow needs both the app-level check and a configured reshow count above 0; with a count of
     * 0 the messaging service records nothing.
     */
    public static boolean isReshowEnabled() {
        return AppUtils.canReshowNotify() && KeepLiveConfig.getInstance().getReshowCount() > 0;
    }

    /**
     * Parallel maps keyed by notification id: addNotify fills the first three, reshowCounts is
     * filled only on resend, and removeNotify and clearAll clear all four together.
     */
    private Map<Integer, NoticMsg> notifyMsgs;
    private Map<Integer, Bitmap> notifyBitmaps;
    private Map<Integer, Long> notifyTimes;
    private Map<Integer, Integer> reshowCounts;

    private PendingNotifications() {
        notifyMsgs = new HashMap<>();
        notifyBitmaps = new HashMap<>();
        notifyTimes = new HashMap<>();
        reshowCounts = new HashMap<>();
    }

    public static synchronized PendingNotifications getInstance() {
        if (instance == null) {
            instance = new PendingNotifications();
        }
        return instance;
    }

    /**
     * Removes one id from all four maps; an unknown id is a no-op.
     */
    public synchronized void removeNotify(int notificationId) {
        notifyMsgs.remove(notificationId);
        notifyBitmaps.remove(notificationId);
        notifyTimes.remove(notificationId);
        reshowCounts.remove(notificationId);

        Logger.debug(TAG, "remove notify: " + notificationId + ", all notify: " + notifyMsgs.keySet());
    }

    /**
     * Does not touch reshowCounts, so an id absent there counts as 0 reshows.
     */
    public synchronized void addNotify(int id, NoticMsg msg, Bitmap bitmap) {
        notifyMsgs.put(id, msg);
        notifyBitmaps.put(id, bitmap);
        notifyTimes.put(id, System.currentTimeMillis());

        Logger.debug(TAG, "add notify: " + id + ", all notify: " + notifyMsgs.keySet());
    }

    /**
     * Reposts or drops every recorded notification, oldest first, under the instance lock.
     */
    public synchronized void resendAllNotify(Context context) {

        Set<Integer> keys = notifyMsgs.keySet();

        List<Integer> sortedKeys = new LinkedList<>();
        sortedKeys.addAll(keys);
        // Sorts by post time, ascending; an id with no stored time counts as now and sorts toward
        // the end. Comparing with < and > avoids the overflow that subtracting longs could cause.
        Collections.sort(sortedKeys, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                long lhsTime = notifyTimes.containsKey(lhs) ? notifyTimes.get(lhs) : System.currentTimeMillis();
                long rhsTime = notifyTimes.containsKey(rhs) ? notifyTimes.get(rhs) : System.currentTimeMillis();
                return   (lhsTime < rhsTime) ? -1 : ((lhsTime > rhsTime) ? 1 : 0);
            }
        });

        Logger.debug(TAG, "resend all notify, config reshow timeout: " + KeepLiveConfig.getInstance().getReshowTimeout() + "ms, reshow count: " + KeepLiveConfig.getInstance().getReshowCount());
        for (Integer key : sortedKeys) {

            NoticMsg msg = notifyMsgs.get(key);

            // HashMap allows null values, so a null message recorded by addNotify is skipped
            // without being removed.
            if (msg == null) continue;

            Bitmap bitmap = notifyBitmaps.get(key);

            long time = notifyTimes.containsKey(key) ? notifyTimes.get(key) : System.currentTimeMillis();

            int reshowCount = reshowCounts.containsKey(key) ? reshowCounts.get(key) : 0;

            long deltaTime = System.currentTimeMillis() - time;
            // A timeout of 0 or less disables the age check.
            boolean isTimeout = KeepLiveConfig.getInstance().getReshowTimeout() > 0
                    && deltaTime > KeepLiveConfig.getInstance().getReshowTimeout();

            // Example with a reshow count of 2: the first resend raises the count from 0 to 1, the
            // second from 1 to 2, and the third finds 2 < 2 false and removes the entry.
            if (reshowCount < KeepLiveConfig.getInstance().getReshowCount() && !isTimeout) {
                reshowCount = reshowCount + 1;
                reshowCounts.put(key, reshowCount);

                Logger.debug(TAG, "resend notify: "
                        + key + ", reshow count: " + reshowCount + ", when: " + deltaTime + " ms ago");

                showSystemNotification(context, key, msg, bitmap, time);
            } else {
                Logger.debug(TAG, "remove notify: "
                        + key + ", reshow count: " + reshowCount + ", when: " + deltaTime + " ms ago");
                // Removing during the loop works because the loop runs over the sortedKeys copy,
                // not the map key set, and the synchronized lock is reentrant.
                removeNotify(key);
            }
        }
    }

    /**
     * Drops every record, so a later resendAllNotify posts nothing.
     */
    public synchronized void clearAll() {
        notifyMsgs.clear();
        notifyBitmaps.clear();
        notifyTimes.clear();
        reshowCounts.clear();
    }

    /**
     * Unlike the first post, the repost opens MainActivity directly with the message and uses a
     * custom layout. It has no default sound or vibration, secret lock-screen visibility and the
     * original post time.
     */
    private static void showSystemNotification(Context context, int notifyId, NoticMsg msg, Bitmap bitmap, long time) {

        Intent intent = MainActivity.createIntent(context, msg);
        intent.putExtra("extra.notic_id", notifyId);

        int id = 0;
        if (msg.getMsgId() != null) {
            id = msg.getMsgId().hashCode();
        } else if (msg.getStory() != null) {
            id = msg.getStory().getStory_id();
        } else {
            id = (int) System.currentTimeMillis();
        }
        // The request code is chosen as in AppFirebaseMessagingService, so each message keeps its
        // own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_ONE_SHOT);

        Intent deleteIntent = new Intent(context, NotificationDeleteReceiver.class);
        deleteIntent.putExtra("extra.notic_id", notifyId);
        deleteIntent.putExtra("extra.notic_msg", msg);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, id + 1, deleteIntent,
                PendingIntent.FLAG_ONE_SHOT);

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        }

        // Shows the original post time as hours and minutes in the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String dateText = sdf.format(new Date(time));

        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.layout_push_notification);
        customView.setImageViewBitmap(R.id.icon, bitmap);
        customView.setTextViewText(R.id.title, msg.getTitle());
        customView.setTextViewText(R.id.text, msg.getText());
        customView.setTextViewText(R.id.time, dateText);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(getNotificationIcon())
                .setContent(customView)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setDefaults(0)
                .setWhen(time)
                .setDeleteIntent(deletePendingIntent)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting under the same id replaces any notification still shown with that id instead of
        // adding another.
        notificationManager.notify(notifyId, notificationBuilder.build());

        if (KeepLiveConfig.getInstance().isKeepLive()
                && KeepLiveConfig.isSupported() && !KeepLiveConfig.getInstance().isServiceRunning()) {
            KeepLiveConfig.startService(context);
        }
    }
}
