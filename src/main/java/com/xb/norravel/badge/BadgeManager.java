/*
 * Holds one process-wide badge counter and shows it on the launcher icon through ShortcutBadger.
 * Callers change the number with setCount or increment, then call applyBadge or
 * applyNotificationBadge. The apply methods never change the count, so the badge shows whatever
 * value was last stored.
 */
package com.xb.norravel.badge;

import android.app.Notification;
import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 通知图标 角标控制工具
 */

public class BadgeManager {

    private static BadgeManager instance;
    private int count;

    private BadgeManager() {
    }

    public static BadgeManager getInstance() {
        if (instance == null) {
            instance = new BadgeManager();
        }
        return instance;
    }


    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 设置角标
     */
    public void applyBadge(Context context) {
        ShortcutBadger.applyCount(context, getCount());
    }

    public void applyNotificationBadge(Context context, Notification notification){
        ShortcutBadger.applyNotification(context, notification, getCount());
    }

    /**
     * 数量+1
     */
    public void increment() {
        count++;
    }

    public int getCount() {
        return count;
    }
}
