/*
 * Schedules BackgroundService jobs by action name. It either starts the service at once or sets a
 * wake-up alarm whose PendingIntent starts it later. A singleton keeps one TaskTimer per action in
 * a table. This lets scheduleTask replace an earlier alarm, and lets cancelTask, which the service
 * calls when a job ends, cancel that alarm and drop its record.
 */
package com.xb.norravel.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Hashtable;

import lombok.Data;

public class ServiceManager {

    // Single instance
    private static ServiceManager instance;

    /**
     * 定时拉取配置文件
     */
    public static final String ACTION_FETCH_REMOTE_CONFIG = "action.fetch_remote_config";

    /**
     * 上传历史记录记录
     */
    public static final String ACTION_SYNC_HISTORY_LIST = "action.sync_history_list";

    public static final String ACTION_FETCH_OPEN_APP = "action.fetch_open_app";


    // 保存所有任务
    private Hashtable<String, TaskTimer> tasks = new Hashtable<>();

    private ServiceManager() {

    }

    /**
     * Lazily creates the single instance that owns the task table; the table holds only delayed
     * tasks, since immediate starts are never recorded.
     */
    public static ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    private static void setAlarm(AlarmManager alarmManager, long time, PendingIntent pendingIntent) {
        // On API 19 and later plain set() is inexact and may be batched; RTC_WAKEUP wakes the
        // device at the given wall-clock time.
        if (Build.VERSION.SDK_INT >= 19) {
            // setExact()按照指定时间执行
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    public static void scheduleTask(Context context, String taskAction, long delay) {
        ServiceManager manager = ServiceManager.getInstance();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancelling first keeps at most one pending alarm per action, and also drops a pending
        // alarm when the task is run immediately.
        manager.cancelTask(context, taskAction);

        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction(taskAction);

        if (delay <= 0) {
            Log.d("ServiceManager", "start task: " + taskAction);
            context.startService(intent);
        } else {
            Log.d("ServiceManager", "add task: " + taskAction + ", timer:" + delay);

            TaskTimer task = new TaskTimer(taskAction);
            // Absolute wall-clock time: a delay of 60000 at time T gives an alarm at T + 60000 ms.
            task.setStartTime(System.currentTimeMillis() + delay);

            // The request code comes from the action's hash; cancelTask later cancels the alarm
            // through this stored PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getService(context, taskAction.hashCode() + 1, intent, 0);
            task.setPendingIntent(pendingIntent);

            manager.putTask(taskAction, task);

            setAlarm(am, task.getStartTime(), pendingIntent);
        }
    }

    public static void runTask(Context context, String taskAction) {
        scheduleTask(context, taskAction, 0);
    }

    public synchronized void putTask(String taskAction, TaskTimer task) {
        tasks.put(taskAction, task);
    }

    /**
     * Returns true only when a delayed task was recorded for the action; its alarm is cancelled
     * before the record is removed.
     */
    public synchronized boolean cancelTask(Context context, String taskAction) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        TaskTimer task = tasks.get(taskAction);

        if (task != null) {
            Log.d("ServiceManager", "remove task:" + taskAction + " success");

            if (task.getPendingIntent() != null) {
                am.cancel(task.getPendingIntent());
            }
            tasks.remove(taskAction);
            return true;
        } else {
            Log.d("ServiceManager", "remove task:" + taskAction + " failed");
        }

        return false;
    }

    /**
     * 任务启动器
     */
    @Data
    public static class TaskTimer {
        public final String taskAction;

        public long startTime;

        /**
         * transient keeps the PendingIntent out of serialization.
         */
        private transient PendingIntent pendingIntent;

        public String getTaskAction() {
            return taskAction;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setPendingIntent(PendingIntent pendingIntent) {
            this.pendingIntent = pendingIntent;
        }

        @Override
        public String toString() {
            return "BackgroundServiceManager.TaskTimer(taskAction=" + getTaskAction() + ", startTime=" + getStartTime()
                    + ", startPendingIntent=" + getPendingIntent() + ")";
        }
    }
}
