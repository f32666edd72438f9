/*
 * Keeps the keep-live settings in one instance per process, created on the first getInstance call.
 * start binds the multi-process preference file and loads each stored value over its field, and
 * each setter updates its field and then writes it with an asynchronous apply once start has run.
 * The static start and stop helpers flip serviceRunning on that same instance. serviceRunning and
 * serviceBlocked are never written to the file, so they begin false in each new process.
 */
package com.xb.topnews.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The app's keep-live settings and state. Once start has run in a process, every setting is also
 * kept in a preference file that the app's processes share, and the next start reads it back. The
 * app has no keep-live service of its own, so starting or stopping keep-live records the running
 * state that the callers check and starts nothing.
 */
public class KeepLiveConfig {
    private static final String TAG = "KeepLive";
    private static final String PREFERENCES_NAME = "keep_live";

    private static KeepLiveConfig instance;

    private SharedPreferences preferences;

    private boolean keepLive;
    private boolean blockKill;
    private boolean blockService;
    private long blockSuspendTime;
    private int reshowCount;
    private long reshowTimeout;
    /**
     * Cleared for good once the device refuses the foreground notification.
     */
    private boolean foreground = true;

    private boolean serviceRunning;
    private boolean serviceBlocked;

    private KeepLiveConfig() {
    }

    public static synchronized KeepLiveConfig getInstance() {
        if (instance == null) {
            instance = new KeepLiveConfig();
        }
        return instance;
    }

    public void start(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
        // Each read uses the field's current value as its default, so a key the file lacks leaves
        // the field as it is: setKeepLive(true) before start writes nothing, and start then still
        // finds keepLive true.
        keepLive = preferences.getBoolean("keep_live", keepLive);
        blockKill = preferences.getBoolean("block_kill", blockKill);
        blockService = preferences.getBoolean("block_service", blockService);
        blockSuspendTime = preferences.getLong("block_suspend_time", blockSuspendTime);
        // setReshowCount stores the count through save(String, long), so the key holds a long and
        // is read back with getLong before narrowing to int.
        reshowCount = (int) preferences.getLong("reshow_count", reshowCount);
        reshowTimeout = preferences.getLong("reshow_timeout", reshowTimeout);
        foreground = preferences.getBoolean("foreground", foreground);
    }

    /**
     * Before start, preferences is null, so a change stays in memory and is lost with the process.
     */
    private void save(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    private void save(String key, long value) {
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * Keep-live runs on the foreground notification, so it is supported while that works.
     */
    public static boolean isSupported() {
        return getInstance().foreground;
    }

    public static void startKeepLive(Context context) {
        // Once disableForeground has run, this does nothing, leaving serviceRunning false.
        if (isSupported()) {
            startService(context);
        }
    }

    public static void stopKeepLive(Context context) {
        getInstance().serviceRunning = false;
        Log.d(TAG, "keep-live stopped");
    }

    public static void startService(Context context) {
        getInstance().serviceRunning = true;
        Log.d(TAG, "keep-live started");
    }

    public boolean isServiceRunning() {
        return serviceRunning;
    }

    /**
     * The false value is also saved, so every later start in any process reads foreground back as
     * false.
     */
    public void disableForeground() {
        foreground = false;
        save("foreground", false);
        // Without the foreground notification keep-live cannot run, so the running state is
        // cleared with it.
        serviceRunning = false;
    }

    public void enableServiceBlock() {
        serviceBlocked = true;
    }

    public void disableServiceBlock() {
        serviceBlocked = false;
    }

    public boolean isKeepLive() {
        return keepLive;
    }

    public void setKeepLive(boolean keepLive) {
        this.keepLive = keepLive;
        save("keep_live", keepLive);
    }

    public void setBlockKill(boolean blockKill) {
        this.blockKill = blockKill;
        save("block_kill", blockKill);
    }

    public boolean isBlockService() {
        return blockService;
    }

    public void setBlockService(boolean blockService) {
        this.blockService = blockService;
        save("block_service", blockService);
    }

    public long getBlockSuspendTime() {
        return blockSuspendTime;
    }

    public void setBlockSuspendTime(long blockSuspendTime) {
        this.blockSuspendTime = blockSuspendTime;
        save("block_suspend_time", blockSuspendTime);
    }

    public int getReshowCount() {
        return reshowCount;
    }

    /**
     * The int argument widens to long, which picks the long overload of save.
     */
    public void setReshowCount(int reshowCount) {
        this.reshowCount = reshowCount;
        save("reshow_count", reshowCount);
    }

    public long getReshowTimeout() {
        return reshowTimeout;
    }

    public void setReshowTimeout(long reshowTimeout) {
        this.reshowTimeout = reshowTimeout;
        save("reshow_timeout", reshowTimeout);
    }
}
