package com.xb.topnews.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed static access to one preference file, set up by init in each process before first use.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "preferences";

    /**
     * Null until init; any get, put or initDefaults before init throws NullPointerException.
     */
    private static PreferencesManager manager;

    private final Context context;
    private final ISharedPreferences.PreferencesType type;

    protected PreferencesManager(Context context, ISharedPreferences.PreferencesType type) {
        this.context = context;
        this.type = type;
    }

    public static void init(Context context, ISharedPreferences.PreferencesType type) {
        // A later call replaces the manager, and all calls after it use the new one.
        manager = new PreferencesManager(context, type);
    }

    /**
     * Loads the stored values now, so this process starts from what the other processes wrote
     * rather than loading them on its first read.
     */
    public static void initDefaults() {
        // The map returned is dropped; the call only loads the values.
        manager.preferences().getAll();
    }

    /**
     * With MODE_MULTI_PROCESS each open reloads the file when another process has changed it.
     */
    private SharedPreferences preferences() {
        // The mode is chosen again on every access.
        int mode = type == ISharedPreferences.PreferencesType.MULTI_PROCESS
                ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        // The platform returns the same cached instance for a name within one process.
        return context.getSharedPreferences(PREFERENCES_NAME, mode);
    }

    protected static boolean getBoolean(String key, boolean defValue) {
        return manager.preferences().getBoolean(key, defValue);
    }

    protected static void putBoolean(String key, boolean value) {
        // apply makes the value visible at once in this process; the disk write, and with it other
        // processes, follows later.
        manager.preferences().edit().putBoolean(key, value).apply();
    }

    protected static int getInt(String key, int defValue) {
        return manager.preferences().getInt(key, defValue);
    }

    protected static void putInt(String key, int value) {
        manager.preferences().edit().putInt(key, value).apply();
    }

    protected static long getLong(String key, long defValue) {
        return manager.preferences().getLong(key, defValue);
    }

    protected static void putLong(String key, long value) {
        manager.preferences().edit().putLong(key, value).apply();
    }

    protected static String getString(String key, String defValue) {
        return manager.preferences().getString(key, defValue);
    }

    protected static void putString(String key, String value) {
        manager.preferences().edit().putString(key, value).apply();
    }
}
