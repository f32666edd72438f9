/*
 * Sets up the app differently in each process. onCreate reads the current process name and runs
 * one init path for the main process, one for the ":pushservice" process and one for the ":push"
 * process; any other process only gets a logging crash handler. The main path sets up image
 * loading, HTTP, preferences, screen metrics, the database helper, logging, attribution and
 * account sync. It also registers lifecycle callbacks that count started activities and empty
 * image memory caches when none remain. Screen sizes and the singleton instance are shared as
 * statics, while the DAO session, cartoon manager and local data store are created on first
 * request.
 */
package com.xb.norravel.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.norravel.model.DaoMaster;
import com.norravel.model.DaoSession;
import com.norravel.model.DatabaseUpgradeHelper;
import com.xb.norravel.cartoon.image.MemoryTrimmingPolicy;
import com.xb.norravel.cartoon.manager.CartoonManager;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.fcm.PendingNotifications;
import com.xb.norravel.fcm.ScreenReceiver;
import com.xb.norravel.sync.AccountSyncService;
import com.xb.norravel.util.AppUtils;
import com.xb.norravel.util.ConfigManager;
import com.xb.norravel.util.CrashHandler;
import com.xb.norravel.util.LocalDataStore;
import com.xb.norravel.util.Logger;
import com.xb.norravel.util.SessionHelper;
import com.xb.topnews.config.ISharedPreferences;
import com.xb.topnews.live.KeepLiveConfig;
import com.xb.topnews.log.JsonEntity;
import com.xb.topnews.log.LogManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * <div class="zh">App类</div>
 */
public class MyApplication extends Application {

    /**
     * Set by initScreenMetrics, which runs only in the main process; in other processes these stay
     * 0.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * A cell is a third of the screen width and keeps the screen's aspect ratio, see
     * initScreenMetrics.
     */
    public static int cellWidth;
    public static int cellHeight;
    public static int screenPixels;

    private static MyApplication instance;
    private static String appsFlyerId;
    private static final String TAG = MyApplication.class.getSimpleName();
    private CartoonManager cartoonManager;
    private DatabaseUpgradeHelper dbHelper;
    private DaoSession daoSession;
    /**
     * Held weakly so a paused activity can still be collected; set on resume and cleared on pause.
     */
    private WeakReference<Activity> currentActivity;
    private LocalDataStore localDataStore;

    /**
     * Goes up on every activity start and down on every stop; a value above 0 means at least one
     * activity is started.
     */
    private int startedActivityCount = 0;
    /**
     * Registered for screen on and off broadcasts in the main process only.
     */
    private ScreenReceiver screenReceiver = new ScreenReceiver();
    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Log.d(TAG, "onActivityCreated: " + activity.getClass().getName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            currentActivity.clear();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            Log.d(TAG, "onActivityStarted: " + activity.getClass().getName());
            startedActivityCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.d(TAG, "onActivityStopped: " + activity.getClass().getName());
            startedActivityCount--;

            boolean isAppInForground = startedActivityCount > 0;
            Log.d(TAG, "isAppInForground: " + isAppInForground);
            // When the last started activity stops, Fresco's memory caches are emptied and a GC is
            // requested; the disk cache is kept.
            if (!isAppInForground) {
                //清空图片内存占用
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
                System.gc();
            }
        }
    };

    public static MyApplication getInstance() {
        return instance;
    }

    public static String getAppsFlyerId() {
        return appsFlyerId;
    }

    /**
     * Uses multi-process preferences, applies the keep-live config on a new thread, then kills
     * this process 5 seconds after init returns.
     */
    private void initPushProcess() {
        instance = this;
        long t1 = System.currentTimeMillis();
        AppPreferences.init(getApplicationContext(), ISharedPreferences.PreferencesType.MULTI_PROCESS);
        AppPreferences.initDefaults();

        new Thread(){
            @Override
            public void run() {
                SessionHelper.applyKeepLiveConfig(ConfigManager.getInstance(MyApplication.this).getKeepLive());
            }
        }.start();

        long t2 = System.currentTimeMillis();
        Log.d(TAG, "init used: \n" + (t2 - t1) + "ms");
        // The Handler is bound to the thread running onCreate, so the kill runs on that thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "finish process");
                Process.killProcess(Process.myPid());
            }
        }, 5000);
    }

    /**
     * Same preference setup as the push process, but the process stays alive and the log callback
     * is installed instead of the keep-live config.
     */
    private void initPushServiceProcess() {
        instance = this;
        long t1 = System.currentTimeMillis();
        AppPreferences.init(getApplicationContext(), ISharedPreferences.PreferencesType.MULTI_PROCESS);
        AppPreferences.initDefaults();

        initRequestListener();

        long t2 = System.currentTimeMillis();
        Log.d(TAG, "init used: \n" + (t2 - t1) + "ms");
    }

    private void initMainProcess() {
        // Set first because initAppsFlyer passes getInstance() to the conversion listener.
        instance = this;
        KeepLiveConfig.getInstance().start(this);
        SessionHelper.applyKeepLiveConfig(ConfigManager.getInstance(this).getKeepLive());

        // Fresco is initialized before the lifecycle callbacks that clear its caches are
        // registered further down.
        initImageLoader();

        PendingNotifications.getInstance().clearAll();

        initOkHttp();

        // The main process uses single-process preferences, unlike both push processes.
        AppPreferences.init(getApplicationContext(), ISharedPreferences.PreferencesType.SINGLE_PROCESS);

        initScreenMetrics();
        initDatabase();
        initRequestListener();
        initAppsFlyer();
        // Cached for getAppsFlyerId, which returns null until this line has run.
        appsFlyerId = fetchAppsFlyerId();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, intentFilter);

        // The sync account is fetched before sync is configured from the remote setting and
        // started.
        AccountSyncService.getAccount(this);
        AccountSyncService.configureSync(this, ConfigManager.getInstance(this).getAccountSync());
        AccountSyncService.startSync(this);


        // Any exception from the activation call is swallowed so it cannot abort startup.
        try {
            //记录激活数据
            AppEventsLogger.activateApp(MyApplication.this);
        } catch (Exception e) {
            //ignore
        }
    }

    private void initImageLoader() {
        // Disk cache limits: 104,857,600 bytes normally, 62,914,560 when disk space is low,
        // 20,971,520 when very low.
        com.facebook.cache.disk.DiskCacheConfig diskCacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(this.getApplicationContext())
                //该缓存类别的最大磁盘使用空间（以字节为单位）
                .setMaxCacheSize(100L * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(60L * 1024 * 1024)
                //剩余磁盘空间的最大大小（以字节为单位）
                .setMaxCacheSizeOnVeryLowDiskSpace(20L * 1024 * 1024)
                .build();

        com.facebook.common.logging.FLog.setMinimumLoggingLevel(Log.VERBOSE);
        // Memory cache sizes come from MemoryTrimmingPolicy using the ActivityManager; ARGB_8888
        // uses 4 bytes per pixel, and downsampling reduces decoded size.
        ImagePipelineConfig config = ImagePipelineConfig
                .newBuilder(this)
                .setMainDiskCacheConfig(diskCacheConfig)//使用的缓存地址
                .setBitmapMemoryCacheParamsSupplier(new MemoryTrimmingPolicy((ActivityManager) getSystemService(ACTIVITY_SERVICE)))//添加内存适配器
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)//设置格式
                .setDownsampleEnabled(true)
                .build();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, config);
    }

    private void initAppsFlyer() {
        //手动上传android_id
        String androidId = Settings.System.getString(getContentResolver(), "android_id");
        Log.d(TAG, "androidId: " + androidId);
        AppsFlyerLib.getInstance().setAndroidIdData(androidId);

        AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
        // Conversion data is ignored; failures and app-open attribution are only logged.
        AppsFlyerLib.getInstance().registerConversionListener(MyApplication.getInstance(), new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
            }

            @Override
            public void onInstallConversionFailure(String s) {
                Log.d(TAG, "onInstallConversionFailure:" + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                Log.d(TAG, "onAppOpenAttribution:" + map);
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.d(TAG, "onAttributionFailure:" + s);
            }
        });
    }

    private void initDatabase() {
        // Only builds the helper; the database is opened on the first getDaoSession call.
        dbHelper = new DatabaseUpgradeHelper(this, "norravel.db");
    }

    private void initScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        cellWidth = screenWidth / 3;
        // Multiplying before dividing keeps precision: on 1080x1920, cellWidth is 360 and
        // cellHeight is 1920*360/1080 = 640.
        cellHeight = screenHeight * cellWidth / screenWidth;
        // For 1080x1920 this is 1080*3*1920 = 6,220,800.
        screenPixels = dm.widthPixels * 3 * dm.heightPixels;
    }

    private void initOkHttp() {
        // Connect and read timeouts of 10 seconds each; the client becomes the shared one used by
        // OkHttpUtils.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        com.zhy.http.okhttp.OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Called in both the main and push-service processes; the callback returns false for every
     * entity.
     */
    private void initRequestListener() {
        LogManager.LogCallback logCallback = new LogManager.LogCallback() {
            @Override
            public boolean onEntity(JsonEntity jsonEntity) {
                String jsonKey = jsonEntity.getJsonKey();

                return false;
            }
        };
        LogManager.init(getApplicationContext(), logCallback);
    }

    public CartoonManager getCartoonManager() {
        if (cartoonManager == null) {
            // Built on first call with the application context and reused afterwards.
            cartoonManager = new CartoonManager(getApplicationContext());
        }
        return cartoonManager;
    }

    public String fetchAppsFlyerId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(this);
    }

    /**
     * Opens the writable database through dbHelper on first call, so initDatabase must have run,
     * which only the main process does; IdentityScopeType.None means greenDAO keeps no identity
     * cache of entities.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(dbHelper.getWritableDatabase()).newSession(IdentityScopeType.None);
        }
        return daoSession;
    }

    public boolean isAppInForeground() {
        // Same counter the lifecycle callbacks keep, so it is false before any activity starts.
        return startedActivityCount > 0;
    }

    public LocalDataStore getLocalDataStore() {
        if (localDataStore == null) {
            localDataStore = new LocalDataStore(this);
        }
        return localDataStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Installed before any init path so their failures reach CrashHandler; the fallback branch
        // below replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        File externalDir = getExternalCacheDir();
        // getExternalCacheDir is null when external storage is unavailable, and then
        // Logger.logPath is left unchanged.
        if (externalDir != null) {
            Logger.logPath = externalDir.getAbsolutePath() + File.separator + "norraVel/log.txt";
        }

        String processName = AppUtils.getProcessName();
        Logger.debug(TAG, "onCreate process: " + processName);

        String packageName = getPackageName();
        // The main process runs under the bare package name; secondary processes add a ":name"
        // suffix.
        if (TextUtils.equals(processName, packageName)) {
            initMainProcess();

        } else if (TextUtils.equals(processName, packageName + ":pushservice")) {
            initPushServiceProcess();

        } else if (TextUtils.equals(processName, packageName + ":push")) {
            initPushProcess();

        } else {
            // Unknown processes only log the thread name and message of an uncaught exception.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Log.d(TAG, "uncaughtException: " + t.getName() + " " + e.getMessage());
                }
            });
        }

    }

    @Override
    public void onTerminate() {
        unregisterReceiver(screenReceiver);
        super.onTerminate();
    }
}
