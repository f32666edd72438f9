/*
 * Wraps one private SharedPreferences file, "cartoon_preferences". The getters return the given
 * default when a key is missing. putInt saves with apply(), so the write reaches disk in the
 * background, but a later read in memory already sees it.
 */
package com.xb.norravel.cartoon.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The comic reader's settings, kept in their own preference file.
 */
public class CartoonManager {

    private final SharedPreferences preferences;

    public CartoonManager(Context context) {
        preferences = context.getSharedPreferences("cartoon_preferences", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
