/*
 * Holds the remote configuration that was saved as JSON, loading it once when the single shared
 * instance is first created. Each getter reads one section of that object and, when the object or
 * the section is absent, returns a fresh default instead of null, so callers never need a null
 * check.
 */
package com.xb.norravel.util;

import android.content.Context;

import com.xb.norravel.cache.JsonFileStore;
import com.xb.norravel.net.bean.RemoteConfig;

public class ConfigManager {
    private static ConfigManager instance = null;
    private RemoteConfig config;
    /**
     * Runs only once, so the context passed to later getInstance calls is ignored. A null result
     * from the store leaves config null, which every getter handles.
     */
    private ConfigManager(Context context) {
        config = JsonFileStore.readObject(context, "object.remote_config", RemoteConfig.class);
    }

    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /**
     * The default switches every keep-alive feature off and sets every timing and count field to
     * zero.
     */
    public static RemoteConfig.KeepLive defaultKeepLive() {
        RemoteConfig.KeepLive keepLive = new RemoteConfig.KeepLive();
        keepLive.setKeepLive(false);
        keepLive.setReshowNotifyTimeout(0);
        keepLive.setReshowNotifyCount(0);
        keepLive.setBlockSuspendTime(0);
        keepLive.setBlockSuspendShowTime(0);
        keepLive.setBlockKill(false);
        keepLive.setBlockService(false);
        return keepLive;
    }

    public static RemoteConfig.AccountSync defaultAccountSync() {
        RemoteConfig.AccountSync accountSync = new RemoteConfig.AccountSync();
        accountSync.setSyncable(0);
        accountSync.setPollFrequency(0);
        return accountSync;
    }

    public RemoteConfig.Config getConfig() {
        RemoteConfig.Config c = null;

        if (config != null) {
            c = config.getConfig();
        }

        // A new Config is built on each call, so changing a returned default does not affect later
        // calls.
        if (c == null) {
            c = new RemoteConfig.Config();
            c.setRefreshFreq(0);
            c.setVersion("");
        }

        return c;
    }

    public RemoteConfig.KeepLive getKeepLive() {
        RemoteConfig.KeepLive k = null;

        if (config != null) {
            k = config.getKeepLive();
        }

        if (k == null) {
            return defaultKeepLive();
        }

        return k;
    }

    public RemoteConfig.AccountSync getAccountSync() {
        RemoteConfig.AccountSync k = null;

        if (config != null) {
            k = config.getAccountSync();
        }

        if (k == null) {
            return defaultAccountSync();
        }

        return k;
    }
}
