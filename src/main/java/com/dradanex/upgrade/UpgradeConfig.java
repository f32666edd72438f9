/*
 * Stores the result of the last update check, plus a download id, in the private "upgrade.conf"
 * SharedPreferences file behind one shared instance. saveUpdateResult writes five keys.
 * getUpdateResult reads four of them back into a new UpdateResult, and the download id is read on
 * its own through getDownloadId or getDownloadIdOf. Every getter and setter opens the preferences
 * file again by name. Writes go through apply, so they return before the change reaches disk.
 */
package com.dradanex.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

public class UpgradeConfig {
    /**
     * Created by the first getInstance call; every later call returns it and ignores the Context
     * it passes.
     */
    private static UpgradeConfig instance;
    private Context context;

    private UpgradeConfig(Context context) {
        this.context = context;
    }

    /**
     * synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized UpgradeConfig getInstance(Context context) {
        if(instance == null) {
            instance = new UpgradeConfig(context);
        }

        return instance;
    }

    public void saveUpdateResult(UpdateResult updateResult, long downloadId) {
        // A null string is stored as "", so reading it back gives "" rather than the null default
        // that getUpdateResult passes.
        this.putStringPref("version.url", updateResult.getUrl() != null?updateResult.getUrl():"");
        this.putIntPref("version.enabled", updateResult.getB_force());
        this.putStringPref("version.version", updateResult.getVersion() != null?updateResult.getVersion():"");
        this.putStringPref("version.message", updateResult.getDesc() != null?updateResult.getDesc():"");
        this.putLongPref("version.download_id", downloadId);

    }

    public UpdateResult getUpdateResult() {
        UpdateResult updateResult = new UpdateResult();
        updateResult.setUrl(this.getStringPref("version.url", null));
        // With nothing saved, the force flag reads as 0 and the three strings read as null.
        updateResult.setB_force(this.getIntPref("version.enabled", 0));
        updateResult.setVersion(this.getStringPref("version.version", null));
        updateResult.setDesc(this.getStringPref("version.message", null));

        return updateResult;
    }

    public String getStringPref(String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("upgrade.conf", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public Integer getIntPref(String key, Integer defValue) {
        SharedPreferences sp = context.getSharedPreferences("upgrade.conf", Context.MODE_PRIVATE);
        // defValue is unboxed for getInt, so a null default throws NullPointerException.
        return sp.getInt(key, defValue);
    }

    public Long getLongPref(String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences("upgrade.conf", Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public void putStringPref(String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("upgrade.conf", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    public void putIntPref(String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("upgrade.conf", Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    public void putLongPref(String key, Long value) {
        SharedPreferences sp = context.getSharedPreferences("upgrade.conf", Context.MODE_PRIVATE);
        // value is unboxed for putLong, so null throws NullPointerException.
        sp.edit().putLong(key, value).apply();
    }

    /**
     * Returns the stored download id, or -1 when none has been saved.
     */
    public long getDownloadIdOf(UpdateResult updateResult) {
        return getLongPref("version.download_id", -1L);
    }

    public long getDownloadId() {
        return getLongPref("version.download_id", -1L);
    }
}
