/*
 * Exercises the app's background work under Robolectric. Covered here are the tasks ServiceManager
 * runs in BackgroundService (device registration, history upload and remote config), account sync
 * setup, the update dialog from UpdateChecker, the request log on disk, and CrashHandler. runTask
 * copies how a task reaches the service: ServiceManager issues the start, and the test builds the
 * service from that intent and waits until it stops itself. resetSingletons runs before and after
 * each test, so config singletons built in one test are rebuilt in the next. Results are checked
 * through the shared server or Robolectric shadows.
 */
package com.xb.norravel.service;

import static com.xb.norravel.AppTestSupport.SERVER;
import static com.xb.norravel.AppTestSupport.shown;
import static com.xb.norravel.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;

import com.xb.norravel.AppTestSupport;
import com.dradanex.upgrade.UpdateChecker;
import com.dradanex.upgrade.UpdateResult;
import com.dradanex.upgrade.UpgradeConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norravel.model.History;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.NovelContent;
import com.xb.norravel.net.bean.SyncHistory;
import com.xb.norravel.sync.AccountSyncService;
import com.xb.norravel.util.ConfigManager;
import com.xb.norravel.util.CrashHandler;
import com.xb.novelcomics.R;
import com.xb.topnews.live.KeepLiveConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    private final MyApplication app = MyApplication.getInstance();

    @Before
    @After
    public void resetSingletons() {
        // Touching SERVER first starts the shared server before any singleton is rebuilt.
        SERVER.port();
        // Clearing each instance field makes the next getInstance call build a new object.
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(KeepLiveConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(UpgradeConfig.class, "instance", null);
    }

    /** Runs a task as the app does: ServiceManager starts the service, Android runs it. */
    private void runTask(String action) {
        // Clearing first makes getNextStartedService return the start this task made, not one left
        // from app startup or an earlier task.
        shadowOf(app).clearStartedServices();
        ServiceManager.runTask(app, action);
        BackgroundService service = Robolectric.buildService(BackgroundService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void openAppTaskRegistersTheGuestDevice() {
        runTask(ServiceManager.ACTION_FETCH_OPEN_APP);
        // A direct registerDevice afterwards answers 1, the value StoryApiTest shows for a device
        // already registered.
        assertEquals(1, AppTestSupport.call(StoryApi::registerDevice).getData().getLogin_or_reg());
    }

    @Test
    public void historyTaskUploadsTheRowsWithAReadChapter() {
        for (int story = 101; story <= 102; story++) {
            // The two rows differ in read chapter: 2 for story 101 and 0 for story 102.
            app.getLocalDataStore().addHistory(new History(null, story, 1, 7, "t", null, null, null, null, null, 1, null, 3,
                    0, 0, false, story == 101 ? 2 : 0, "c", 10, MyApplication.getAppsFlyerId()));
        }
        runTask(ServiceManager.ACTION_SYNC_HISTORY_LIST);
        SyncHistory[] uploaded = new Gson().fromJson(AppTestSupport.call(StoryApi::fetchHistory), SyncHistory[].class);
        // Only the row with a nonzero read chapter is uploaded, carrying time 7, chapter 2 and
        // progress 10 from the row.
        assertEquals(1, uploaded.length);
        assertEquals("101 7 2 10", uploaded[0].storyId + " " + uploaded[0].time + " " + uploaded[0].readChapter + " " + uploaded[0].progress);
    }

    @Test
    public void syncIsSetUpAtStartAndTheConfigTaskAppliesItInTheForegroundAndReschedules() throws Exception {
        // The remote config is written into the app's private files before the task runs. Single
        // quotes are turned into double quotes to make it valid JSON.
        try (FileOutputStream out = app.openFileOutput("object.remote_config", Context.MODE_PRIVATE)) {
            out.write(("{'remote_config':{'refreshFreq':60000},'keepLive':{'keepLive':true,'blockSuspendTime':30000},"
                    + "'accountSync':{'syncable':1,'pollFrequency':3600}}").replace('\'', '"').getBytes());
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Account account = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_auth_type))[0];
        String authority = app.getString(R.string.account_sync_authority);
        // App startup has already requested one sync for the app's account.
        assertEquals(1, ShadowContentResolver.getStatus(account, authority).syncRequests);

        runTask(ServiceManager.ACTION_FETCH_REMOTE_CONFIG);
        // With no activity in the foreground, keep-live and automatic sync both stay off even
        // though the config enables them.
        assertFalse(KeepLiveConfig.getInstance().isKeepLive());
        assertFalse(ContentResolver.getSyncAutomatically(account, authority));
        // The next config fetch is scheduled refreshFreq (60000 ms) ahead, within a tolerance of
        // one second.
        assertEquals(60000, alarms.getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 1000);

        // Starting a plain Activity puts a screen in the foreground. The same task then starts
        // keep-live, applies blockSuspendTime 30000, and turns on periodic sync every 3600
        // seconds.
        Robolectric.buildActivity(Activity.class).setup();
        runTask(ServiceManager.ACTION_FETCH_REMOTE_CONFIG);
        assertTrue(KeepLiveConfig.getInstance().isServiceRunning());
        assertEquals(30000, KeepLiveConfig.getInstance().getBlockSuspendTime());
        assertTrue(ContentResolver.getSyncAutomatically(account, authority));
        assertEquals(3600, ContentResolver.getPeriodicSyncs(account, authority).get(0).period);
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(60000, next.triggerAtTime - System.currentTimeMillis(), 1000);
        // The alarm's pending intent carries the config action, so the task schedules its own next
        // run.
        assertEquals(ServiceManager.ACTION_FETCH_REMOTE_CONFIG, shadowOf(next.operation).getSavedIntent().getAction());
    }

    @Test
    public void anAccountFirstCreatedWithoutAPasswordIsFoundForSync() {
        AccountManager accounts = AccountManager.get(app);
        Account account = accounts.getAccountsByType(app.getString(R.string.account_auth_type))[0];
        // With the startup account removed, createAccount returns an equal account and getAccount
        // finds it again.
        accounts.removeAccountExplicitly(account);
        assertEquals(account, AccountSyncService.createAccount(app));
        assertEquals(account, AccountSyncService.getAccount(app));
    }

    private static AlertDialog offer(Activity activity, String version, int force) {
        // Resetting first means a null result shows this offer drew no dialog. The JSON has
        // unquoted keys, which Gson's lenient parsing accepts.
        ShadowAlertDialog.reset();
        new UpdateChecker(activity, false).processUpdateResult(new Gson().fromJson(
                "{url:'http://127.0.0.1/" + version + ".apk',version:'" + version + "',b_force:" + force + "}", UpdateResult.class));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the button posted, such as a download request,
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
    }

    @Test
    public void anUpdateIsOfferedAndKeptAndAForcedOneCannotBePutOffAndReturnsUntilInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        UpgradeConfig config = UpgradeConfig.getInstance(activity);
        // No dialog is shown for 1.0.0. A cancellable one is shown for 1.0.10, and declining it
        // starts no download.
        assertNull(offer(activity, "1.0.0", 0));
        AlertDialog optional = offer(activity, "1.0.10", 0);
        assertTrue(shadowOf(optional).isCancelable());
        click(optional, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, downloads.getRequestCount());

        AlertDialog forced = offer(activity, "1.2.0", 1);
        // A forced offer can be neither cancelled nor put off: its negative button is absent or
        // hidden.
        assertFalse(shadowOf(forced).isCancelable() || shown(forced.getButton(AlertDialog.BUTTON_NEGATIVE)));
        click(forced, AlertDialog.BUTTON_POSITIVE);
        // Accepting queues a download of the offered URL. Its id and the forced result are kept in
        // UpgradeConfig.
        assertEquals("http://127.0.0.1/1.2.0.apk", shadowOf(downloads.getRequest(config.getDownloadId())).getUri().toString());
        assertEquals(1, config.getUpdateResult().getB_force());
        // A new checker shows a dialog again while the forced result is saved.
        new UpdateChecker(activity, false).startCheckIfEnabled();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ShadowAlertDialog.reset();
        // Once the installed version equals the offered 1.2.0, checkSavedVersion clears the saved
        // result. After that no dialog or download follows, and the saved version is empty.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.2.0";
        UpdateChecker checker = new UpdateChecker(activity, false);
        checker.checkSavedVersion();
        checker.startCheckIfEnabled();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, downloads.getRequestCount());
        assertEquals("", config.getUpdateResult().getVersion());
    }

    @Test
    public void aRequestLandsInTheDiskLogWithItsOutcome() throws Exception {
        // A failing chapter request is still logged to log/store.txt, with its URL and the tag
        // ret=2 under log.request.
        AppTestSupport.<NovelContent>failure(l -> StoryApi.fetchChapterDetail(l, 201, 1, 1));
        String line = new String(Files.readAllBytes(new File(app.getFilesDir(), "log/store.txt").toPath()));
        JsonObject logged = JsonParser.parseString(line).getAsJsonObject().getAsJsonObject("log").getAsJsonObject("request");
        assertTrue(logged.get("url").getAsString().endsWith("/chapter_detail"));
        assertEquals("ret=2", logged.get("tag").getAsString());
    }

    @Test
    public void crashesArePassedOnButTheForegroundIconOneTurnsForegroundKeepLiveOff() {
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is swapped for one that records, and it is restored in finally. This
        // way CrashHandler's passing on can be seen without ending the test run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            CrashHandler handler = new CrashHandler();
            Throwable plain = new IllegalStateException("boom");
            handler.uncaughtException(Thread.currentThread(), plain);
            assertEquals(Arrays.asList(plain), passedOn);
            assertTrue(KeepLiveConfig.isSupported());
            // An exception whose message matches the startForeground icon failure is not passed
            // on, and it turns keep-live support off.
            handler.uncaughtException(Thread.currentThread(), new RuntimeException(
                    "Bad notification for startForeground: java.lang.RuntimeException: icon must be non-zero"));
            assertEquals(1, passedOn.size());
            assertFalse(KeepLiveConfig.isSupported());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
