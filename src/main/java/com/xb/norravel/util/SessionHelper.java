/*
 * Static helpers around the user session: opening a story from a notice, applying the remote
 * keep-alive settings, login request fields, and logging out. applyKeepLiveConfig stores the
 * remote values in the KeepLiveConfig singleton in any process, but starts or stops keep-alive,
 * service blocking and the task timer only in the main process. logoutUser clears the stored user
 * and token before it shows the toast and posts the login state event.
 */
package com.xb.norravel.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.f.EventBusHelper;
import com.xb.norravel.f.LoginStateEvent;
import com.xb.norravel.net.bean.NoticMsg;
import com.xb.norravel.net.bean.RemoteConfig;
import com.xb.norravel.d.AppPreferences;
import com.xb.novelcomics.R;
import com.xb.topnews.live.KeepLiveConfig;
import com.xb.topnews.live.KeepLiveScheduler;

import java.util.ArrayList;
import java.util.List;

public class SessionHelper {

    /**
     * Notices without a story are ignored.
     */
    public static void openStoryFromNotice(Activity activity, NoticMsg noticMsg) {
        NoticMsg.Story story = noticMsg.getStory();
        if (story != null) {
            Navigator.openWorkDetailFromStory(activity, story);
        }
    }

    public static void applyKeepLiveConfig(RemoteConfig.KeepLive keepLive) {
        // A missing remote section falls back to ConfigManager's defaults.
        if (keepLive == null) {
            keepLive = ConfigManager.defaultKeepLive();
        }

        // The old suspend time must be read before setBlockSuspendTime overwrites it; otherwise
        // changed would always be false.
        long prevTime = KeepLiveConfig.getInstance().getBlockSuspendTime();
        boolean changed = keepLive.getBlockSuspendTime() != prevTime;
        boolean isOpen = keepLive.isKeepLive();
        KeepLiveConfig.getInstance().setKeepLive(isOpen);
        KeepLiveConfig.getInstance().setBlockKill(keepLive.isBlockKill());
        KeepLiveConfig.getInstance().setReshowCount(keepLive.getReshowNotifyCount());
        KeepLiveConfig.getInstance().setReshowTimeout(keepLive.getReshowNotifyTimeout());
        KeepLiveConfig.getInstance().setBlockSuspendTime(keepLive.getBlockSuspendTime());
        KeepLiveConfig.getInstance().setBlockService(keepLive.isBlockService());

        // The task timer restarts only in the main process and only when the suspend time differs
        // from the stored one. An equal value, or any other process, just logs.
        if (AppUtils.isMainProcess(MyApplication.getInstance()) && changed) {
            Log.d("KeepLive", "blockSuspendTime change from " + prevTime + " to " + KeepLiveConfig.getInstance().getBlockSuspendTime() + ", startTaskTimer");
            KeepLiveScheduler.startTaskTimer(MyApplication.getInstance());
        } else {
            Log.d("KeepLive", "processName: " + AppUtils.getProcessName() + ", blockSuspendTimeChanged: " + changed + ", don't startTaskTimer");
        }

        // Keep-alive and service blocking follow the flags just stored in both directions, so a
        // remote switch-off also stops them.
        if (AppUtils.isMainProcess(MyApplication.getInstance())) {
            if (KeepLiveConfig.getInstance().isKeepLive()) {
                KeepLiveConfig.startKeepLive(MyApplication.getInstance());
            } else {
                KeepLiveConfig.stopKeepLive(MyApplication.getInstance());
            }
            if (KeepLiveConfig.getInstance().isBlockService()) {
                KeepLiveConfig.getInstance().enableServiceBlock();
            } else {
                KeepLiveConfig.getInstance().disableServiceBlock();
            }
        }
    }

    public static boolean isGoogleChannel() {
        return "google".equalsIgnoreCase("google");
    }

    public static List<String> getLoginPermissions() {
        // Builds a new list on each call, so callers may change it freely.
        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");
        permissions.add("email");
        permissions.add("user_friends");
        return permissions;
    }

    public static String getProfileFields() {
        return "id,name,email,gender,birthday,picture.type(large),token_for_business";
    }

    public static void logoutUser() {
        // The user info and token are cleared first, and only then is the toast shown and the
        // event posted.
        ObjectStore.saveUserInfo(null);
        AppPreferences.setLoginToken(null);

        ToastUtil.showToast(R.string.login_invalite_toast, Toast.LENGTH_SHORT);
        EventBusHelper.postEvent(new LoginStateEvent("", 3, 4));
    }

}
