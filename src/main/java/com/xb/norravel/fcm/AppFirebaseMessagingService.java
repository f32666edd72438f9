/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived copies the
 * data map into a NoticMsg, then either prefetches the icon URL through Fresco and posts with the
 * downloaded bitmap, or posts at once without one. showNotification records the message in
 * PendingNotifications for later reshow when that is enabled, wires tap and dismiss broadcasts
 * carrying the same notification id, bumps the app badge, and may start the keep-live service.
 */
package com.xb.norravel.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.URLUtil;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.xb.norravel.badge.BadgeManager;
import com.xb.norravel.util.AppUtils;
import com.xb.norravel.util.Logger;
import com.xb.norravel.net.bean.NoticMsg;
import com.xb.novelcomics.R;
import com.xb.topnews.live.KeepLiveConfig;

import java.util.Map;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Both SDK branches return the same mipmap, so the result does not depend on the version.
     */
    public static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_notification : R.mipmap.ic_notification;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MessagingService", "onCreate");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Logger.debug("MessagingService", "Message Id: " + remoteMessage.getMessageId()
                + ", From: " + remoteMessage.getFrom());

        // Only messages with a non-empty data payload produce a notification; others are just
        // logged.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Logger.debug("MessagingService", "Message data payload: " + remoteMessage.getData());

            final Map<String, String> map = remoteMessage.getData();

            NoticMsg msg = new NoticMsg();
            msg.setMsgId(map.get("msg_id"));
            msg.setTitle(map.get("title"));
            msg.setText(map.get("text"));
            msg.setIcon(map.get("icon"));
            msg.setLink(map.get("link"));

            NoticMsg.Story story = new NoticMsg.Story();
            // A message without a numeric story_id and story_type is still shown, with no story.
            try {
                story.setStory_id(Integer.parseInt(map.get("story_id")));
                story.setStory_type(Integer.parseInt(map.get("story_type")));
                msg.setStory(story);
            } catch (NumberFormatException e) {
            }

            // A network icon URL takes the asynchronous image path; anything else, including a
            // null icon, posts immediately without a bitmap.
            if (URLUtil.isNetworkUrl(msg.getIcon())) {
                showImageNotification(msg);
            } else {
                showNotification(msg, null);
            }
        }
    }

    /**
     * Prefetches the icon into Fresco's bitmap cache and posts from the request listener: failure
     * posts with no bitmap, success reads the bitmap back from the cache.
     */
    private void showImageNotification(final NoticMsg msg) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(msg.getIcon()))
                .setRequestListener(new BaseRequestListener() {

                    @Override
                    public void onRequestFailure(ImageRequest imageRequest, String requestId, Throwable throwable, boolean isPrefetch) {
                        super.onRequestFailure(imageRequest, requestId, throwable, isPrefetch);
                        showNotification(msg, null);
                    }

                    @Override
                    public void onRequestSuccess(ImageRequest imageRequest, String requestId, boolean isPrefetch) {
                        super.onRequestSuccess(imageRequest, requestId, isPrefetch);
                        // If the cache lookup yields null, showNotification falls back to the
                        // launcher icon.
                        Bitmap bitmap = AppUtils.getCachedBitmap(msg.getIcon());
                        showNotification(msg, bitmap);
                    }
                }).build();
        Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, null);
    }

    private void showNotification(NoticMsg msg, Bitmap bitmap) {

        // The current time in ms, truncated to int, serves as both the notification id and the
        // PendingNotifications key; two posts in the same ms would share it.
        int notifyId = (int) System.currentTimeMillis();

        // Recorded before posting so resendAllNotify can replay it; the receivers remove it by
        // this id on tap or dismiss.
        if (PendingNotifications.isReshowEnabled()) {
            PendingNotifications.getInstance().addNotify(notifyId, msg, bitmap);
        }

        Intent intent = new Intent(this, NotificationReceiver.class);
        intent.setAction("com.xb.norravel.action.show_notic_msg");
        intent.putExtra("extra.notic_id", notifyId);
        intent.putExtra("extra.notic_msg", msg);

        // Request code for the PendingIntent: the msg id hash when present, else the story id,
        // else the time. Android treats PendingIntents that differ only in extras as the same, so
        // distinct codes keep each message's extras apart.
        int id = 0;
        if (msg.getMsgId() != null) {
            id = msg.getMsgId().hashCode();
        } else if (msg.getStory() != null) {
            id = msg.getStory().getStory_id();
        } else {
            id = (int) System.currentTimeMillis();
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

        // Dismissal sends the same id to NotificationDeleteReceiver, so the record is dropped
        // there too.
        Intent deleteIntent = new Intent(this, NotificationDeleteReceiver.class);
        deleteIntent.putExtra("extra.notic_id", notifyId);
        deleteIntent.putExtra("extra.notic_msg", msg);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, id + 1, deleteIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Without a downloaded image the launcher icon becomes the large icon.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }

        String text = msg.getText();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(bitmap)
                .setContentTitle(msg.getTitle())
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setDeleteIntent(deletePendingIntent)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = notificationBuilder.build();
        // Each post increments the badge count, then applies it to this notification and to the
        // launcher.
        BadgeManager.getInstance().increment();
        BadgeManager.getInstance().applyNotificationBadge(getApplicationContext(), notification);
        BadgeManager.getInstance().applyBadge(getApplicationContext());

        notificationManager.notify(notifyId, notification);

        // Starts the keep-live service only when the config enables it, the device supports it and
        // it is not already running.
        if (KeepLiveConfig.getInstance().isKeepLive()
                && KeepLiveConfig.isSupported() && !KeepLiveConfig.getInstance().isServiceRunning()) {
            KeepLiveConfig.startService(this);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Logger.debug("MessagingService", "onDeletedMessages");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MessagingService", "onDestroy");
    }
}
