/*
 * Runs short background jobs chosen by the Intent action: fetching remote config, uploading
 * reading history and registering the device. A shared taskCount keeps the service alive while
 * jobs are outstanding. onStartCommand increments it before starting a job, and each job's
 * finishing paths call descTaskCount, which cancels that action's pending alarm and stops the
 * service once the count reaches zero. Follow-up work is scheduled through ServiceManager alarms,
 * which restart this service with the same action.
 */
package com.xb.norravel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.norravel.model.History;
import com.norravel.model.HistoryDao;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.bean.LoginBean;
import com.xb.norravel.net.bean.RemoteConfig;
import com.xb.norravel.net.bean.SyncHistory;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.sync.AccountSyncService;
import com.xb.norravel.util.ConfigManager;
import com.xb.norravel.util.SessionHelper;

import java.util.ArrayList;
import java.util.List;

public class BackgroundService extends Service {
    private static final String TAG = BackgroundService.class.getSimpleName();

    /**
     * Counts jobs started but not yet finished; it is read and written only inside the
     * synchronized methods below.
     */
    private int taskCount = 0;

    private synchronized void incTaskCount(String action) {
        taskCount++;

        Log.d(TAG, "incTaskCount:" + action + ", count: " + taskCount);
    }

    private void fetchOpenApp() {
        StoryApi.registerDevice(new ResponseListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean item) {
                descTaskCount(ServiceManager.ACTION_FETCH_OPEN_APP);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                descTaskCount(ServiceManager.ACTION_FETCH_OPEN_APP);
            }

        });
    }

    /**
     * Cancelling here removes any alarm still recorded for this action before the count drops and
     * the service may stop.
     */
    private synchronized void descTaskCount(String action) {
        // 第一时间取消任务
        ServiceManager.getInstance().cancelTask(getApplicationContext(), action);

        taskCount--;
        Log.d(TAG, "descTaskCount:" + action + ", count: " + taskCount);

        stopSelfIfIdle();
    }

    private void syncHistory() {

        UserInfo user = ObjectStore.getUserInfo();
        // Selects records with at least one chapter read, either for the logged-in user or for
        // MyApplication.getAppsFlyerId() when nobody is logged in.
        List<History> historyList = MyApplication.getInstance().getDaoSession().getHistoryDao().queryBuilder()
                .where(HistoryDao.Properties.readChapter.gt(0), HistoryDao.Properties.userId.eq(user == null ? MyApplication.getAppsFlyerId() : user.getUserId()))
                .build().forCurrentThread()
                .list();
        if(historyList != null && historyList.size() > 0){
            List<SyncHistory> historySyncList = new ArrayList<SyncHistory>();
            for (History history:historyList){
                SyncHistory syncHistory = new SyncHistory(history.getStoryId(),history.getTime(),history.getReadChapter(),
                        history.getReadChapterTitle(),history.getProgress());
                historySyncList.add(syncHistory);
            }
            // The list is uploaded as one JSON array; success and failure both end the task, so a
            // failed upload is only logged.
            StoryApi.recordHistory(new ResponseListener<EmptyResult>() {
                @Override
                public void onSuccess(EmptyResult item) {
                    descTaskCount(ServiceManager.ACTION_SYNC_HISTORY_LIST);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    Log.w(TAG, "uploadHistory fail");
                    descTaskCount(ServiceManager.ACTION_SYNC_HISTORY_LIST);
                }
            },new Gson().toJson(historySyncList));
        }else{
            Log.d(TAG, "uploadHistory null");
            // An empty result still ends the task, otherwise the count would never return to zero.
            descTaskCount(ServiceManager.ACTION_SYNC_HISTORY_LIST);
        }


    }


    /**
     * Also reached from onStartCommand when no job was started, so an unknown action does not
     * leave the service running.
     */
    private synchronized void stopSelfIfIdle() {
        // 任务都执行完了，就结束掉服务。
        if (taskCount <= 0) {
            Log.d(TAG, "stop service");
            stopSelf();
        }
    }

    private void fetchRemoteConfig() {
        // In the background only the next refresh is scheduled; the keep-live and sync settings
        // are applied only while the app is in the foreground.
        if (!MyApplication.getInstance().isAppInForeground()) {
            descTaskCount(ServiceManager.ACTION_FETCH_REMOTE_CONFIG);

            RemoteConfig.Config config = ConfigManager.getInstance(getApplicationContext())
                    .getConfig();
            long delay = config.getRefreshFreq();
            // Refresh periods under 10,000 ms schedule nothing. For example, 5000 leaves no alarm,
            // while 60000 sets one a minute later that restarts the service with this action.
            if (delay >= 10 * 1000) {
                ServiceManager.scheduleTask(getApplicationContext(), ServiceManager.ACTION_FETCH_REMOTE_CONFIG, delay);
            }
            return;
        }

        // 应用在前台时, 每隔指定时间重复执行
        ConfigManager mgr = ConfigManager.getInstance(getApplicationContext());

        RemoteConfig.KeepLive keepLive = mgr.getKeepLive();
        SessionHelper.applyKeepLiveConfig(keepLive);

        // 配置同步服务
        RemoteConfig.AccountSync accountSync = mgr.getAccountSync();
        AccountSyncService.configureSync(getApplicationContext(), accountSync);

        // 重启刷新任务
        descTaskCount(ServiceManager.ACTION_FETCH_REMOTE_CONFIG);
        // Runs after descTaskCount because that call cancels this action's alarm; scheduling first
        // would cancel the refresh that was just set.
        scheduleConfigRefresh();
    }

    private void scheduleConfigRefresh() {
        RemoteConfig.Config config = ConfigManager.getInstance(getApplicationContext())
                .getConfig();

        long delay = config.getRefreshFreq();
        if (delay >= 10 * 1000) {
            ServiceManager.scheduleTask(getApplicationContext(), ServiceManager.ACTION_FETCH_REMOTE_CONFIG, delay);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started through Intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "uploadHistory onStartCommand");
        // A null Intent or an unknown action starts no job and falls through to the idle check.
        String action = intent != null ? intent.getAction() : null;
        if (ServiceManager.ACTION_FETCH_REMOTE_CONFIG.equals(action)) {
            // 拉取配置文件
            incTaskCount(action);
            fetchRemoteConfig();
        } else if (ServiceManager.ACTION_SYNC_HISTORY_LIST.equals(action)) {
            // 上传历史记录
            incTaskCount(action);
            syncHistory();
        } else if (ServiceManager.ACTION_FETCH_OPEN_APP.equals(action)) {
            incTaskCount(action);
            fetchOpenApp();
        } else {
            // 没有搜索到任务， 取消它。
            if (action != null) {
                ServiceManager.getInstance().cancelTask(getApplicationContext(), action);
            }
            stopSelfIfIdle();
        }

        // Not sticky: if the process is killed, the system does not recreate the service, and
        // pending alarms start it again instead.
        return START_NOT_STICKY;
    }
}
