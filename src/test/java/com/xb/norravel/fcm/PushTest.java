/*
 * Drives the app's Firebase messaging service with data-message intents and checks what follows
 * from each message: the notification it posts, where a tap leads with the app in the background
 * or in front, re-showing on screen-on, the launcher badge broadcast and the keep-live service.
 * The helpers clear the notification manager before acting, so each read of its list sees only
 * what that step posted.
 */
package com.xb.norravel.fcm;

import static com.xb.norravel.AppTestSupport.launch;
import static com.xb.norravel.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.xb.norravel.badge.BadgeManager;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.bean.NoticMsg;
import com.xb.norravel.ui.activity.LogoActivity;
import com.xb.norravel.ui.activity.MainActivity;
import com.xb.norravel.ui.activity.WorkDetailActivity;
import com.xb.topnews.live.KeepLiveConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Hands a data message to the app's messaging service as Firebase does, and returns what it posted. */
    private Notification deliver(String msgId, String text) {
        // Clearing first makes index 0 below the notification this message posted, not one left
        // from an earlier delivery.
        manager.cancelAll();
        // This intent carries the same action and extras Firebase hands over for a data message,
        // with story_id and story_type as the strings "7" and "2", which reach the story as the
        // ints 7 and 2.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, AppFirebaseMessagingService.class)
                .putExtra("msg_id", msgId).putExtra("title", "New chapter").putExtra("text", text)
                .putExtra("story_id", "7").putExtra("story_type", "2");
        // The service runs its whole lifecycle in one go, and the notification list is read right
        // after, with no looper idling in between.
        Robolectric.buildService(AppFirebaseMessagingService.class, intent).create().startCommand(0, 1).destroy();
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static void send(PendingIntent pendingIntent) throws Exception {
        pendingIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the screen on and tells how many notifications are shown again. */
    private int screenOn() {
        // Cleared first, so the returned size counts only the notifications the screen-on
        // broadcast posted again.
        manager.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(manager).getAllNotifications().size();
    }

    @Test
    public void messageIsPostedAndItsTapOpensTheStoryThroughTheMainScreen() throws Exception {
        AppPreferences.setShowWelcome(false);
        Notification notification = deliver("m1", "Chapter 12 is out");
        assertEquals("New chapter", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Chapter 12 is out", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // With no activity in front, the tap starts LogoActivity, which hands on to MainActivity,
        // and the main screen then starts the story.
        send(notification.contentIntent);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), start.getComponent().getClassName());
        Intent main = launch(start);
        MainActivity mainScreen = open(main);
        Intent story = shadowOf(mainScreen).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), story.getComponent().getClassName());
        NoticMsg.Story opened = story.getParcelableExtra("story");
        assertEquals(7, opened.getStory_id());
        assertEquals(2, opened.getStory_type());
    }

    @Test
    public void tapWithTheAppInFrontOpensTheStoryAboveTheMainScreen() throws Exception {
        // A resumed activity puts the app in front, which is the case this test covers; the one
        // tap then starts both the story and MainActivity, with no LogoActivity step.
        Robolectric.buildActivity(Activity.class).setup();
        send(deliver("m2", "Chapter 13 is out").contentIntent);
        Intent story = shadowOf(app).getNextStartedActivity();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(7, ((NoticMsg.Story) story.getParcelableExtra("story")).getStory_id());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aMessageWithoutAStoryIsPostedToo() {
        // Built by hand because deliver always adds story_id and story_type; this message has
        // neither and must still post a notification.
        manager.cancelAll();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(app, AppFirebaseMessagingService.class)
                .putExtra("msg_id", "m9").putExtra("title", "News").putExtra("text", "A new season starts");
        Robolectric.buildService(AppFirebaseMessagingService.class, intent).create().startCommand(0, 1).destroy();
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void screenOnShowsAPendingMessageAgainUpToTheKeepLiveCount() throws Exception {
        // With a reshow count of 2, the one pending message comes back on the first two screen-on
        // broadcasts and not on the third, giving 1, 1, then 0.
        KeepLiveConfig.getInstance().setReshowCount(2);
        deliver("m3", "Chapter 14 is out");
        assertEquals(1, screenOn());
        assertEquals(1, screenOn());
        assertEquals(0, screenOn());
    }

    @Test
    public void dismissedOrTappedMessagesAreNotShownAgain() throws Exception {
        KeepLiveConfig.getInstance().setReshowCount(2);
        // m4 is swiped away through its delete intent and m5 tapped through its content intent.
        // With a reshow count of 2, an untouched message would come back, yet here the screen-on
        // count is 0.
        send(deliver("m4", "Chapter 15 is out").deleteIntent);
        send(deliver("m5", "Chapter 16 is out").contentIntent);
        assertEquals(0, screenOn());
    }

    @Test
    public void launcherBadgeCountsTheMessages() throws Exception {
        // a home screen that takes badge counts
        ComponentName home = new ComponentName("org.example.launcher", "org.example.launcher.Home");
        ComponentName badgeReceiver = new ComponentName("org.example.launcher", "org.example.launcher.BadgeReceiver");
        // Registers a home activity matching MAIN with HOME and DEFAULT, and a receiver for the
        // badge update action, so package queries for a home screen and a badge receiver find this
        // launcher package.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(home, homeFilter);
        packages.addReceiverIfNotPresent(badgeReceiver);
        packages.addIntentFilterForReceiver(badgeReceiver, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        // Measured from the current count, since the badge manager is a singleton that may already
        // hold one: if it is 3, the last broadcast must carry 5.
        int before = BadgeManager.getInstance().getCount();
        deliver("m6", "Chapter 17 is out");
        deliver("m7", "Chapter 18 is out");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = null;
        // Only the last badge broadcast matters, as it carries the count after both messages; with
        // none at all, last stays null and the assert below fails with a NullPointerException.
        for (Intent intent : sent) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                last = intent;
            }
        }
        assertEquals(before + 2, last.getIntExtra("badge_count", -1));
    }

    @Test
    public void keepLiveStartsWithAMessageWhenItIsOn() throws Exception {
        KeepLiveConfig.getInstance().setKeepLive(true);
        // Stopped first, so a running service afterwards can only have been started by this
        // delivery.
        KeepLiveConfig.stopKeepLive(app);
        deliver("m8", "Chapter 19 is out");
        assertTrue(KeepLiveConfig.getInstance().isServiceRunning());
    }
}
