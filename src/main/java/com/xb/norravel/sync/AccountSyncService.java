/*
 * Registers the app's account with AccountManager, connects it to the system sync framework, and
 * hosts the sync adapter the system binds to. getAccount builds the account from the app-name and
 * account-type resources and registers it if missing. configureSync and startSync both obtain the
 * account through getAccount before they set sync flags or request a sync. One adapter is kept per
 * process: onCreate creates it under LOCK and onBind hands out its binder, so onCreate must have
 * run before onBind.
 */
package com.xb.norravel.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.xb.norravel.net.bean.RemoteConfig;
import com.xb.norravel.util.Logger;
import com.xb.novelcomics.R;

import java.util.Arrays;

public class AccountSyncService extends Service {
    private static final String TAG = AccountSyncService.class.getSimpleName();

    /**
     * Guards the lazy creation of syncAdapter, which is static and so shared by every instance of
     * this service in the process.
     */
    private static final Object LOCK = new Object();
    private static AccountSyncAdapter syncAdapter = null;

    /**
     * Returns the app's account, registering it first if needed, or null when registration returns
     * false or throws. Account equality compares name and type, so the contains check matches an
     * account registered earlier with the same resources.
     */
    public static Account getAccount(Context context) {
        String accountName = context.getResources().getString(R.string.app_name);
        String accountType = context.getResources().getString(R.string.account_auth_type);
        Account account = new Account(accountName, accountType);
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // Adds the account only when it is not registered yet
        try {
            // An account not among the registered ones of its type is added with an empty
            // password.
            if (!Arrays.asList(accountManager.getAccountsByType(accountType)).contains(account)
                    && !accountManager.addAccountExplicitly(account, "", null)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return account;
    }

    /**
     * Applies a remote sync setting to the account's authority. The syncable value is written in
     * both branches. A positive pollFrequency also turns on automatic sync and adds a periodic
     * sync every pollFrequency seconds, so 3600 gives an hourly sync with empty extras. Zero or a
     * negative value turns automatic sync off. Nothing is changed when no account can be obtained.
     */
    public static void configureSync(Context context, RemoteConfig.AccountSync accountSync) {
        Account account = getAccount(context);
        if (account == null) {
            Log.e(TAG, "account not exists");
            return;
        }
        int syncable = accountSync.getSyncable();
        long pollFrequency = accountSync.getPollFrequency();
        Logger.debug(TAG, "configAccountSync, syncable: " + syncable + " pollFrequency: " + pollFrequency);

        String authority = context.getString(R.string.account_sync_authority);
        if (pollFrequency > 0) {
            ContentResolver.setIsSyncable(account, authority, syncable);
            ContentResolver.setSyncAutomatically(account, authority, true);
            ContentResolver.addPeriodicSync(account, authority, new Bundle(), pollFrequency);
        } else {
            ContentResolver.setIsSyncable(account, authority, syncable);
            ContentResolver.setSyncAutomatically(account, authority, false);
        }
    }

    /**
     * Registers the account with a null password and returns it only when addAccountExplicitly
     * reports success. An account that is already registered, or an exception, yields null,
     * whereas getAccount returns the existing account.
     */
    public static Account createAccount(Context context) {
        String accountName = context.getResources().getString(R.string.app_name);
        String accountType = context.getResources().getString(R.string.account_auth_type);
        Account account = new Account(accountName, accountType);
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        try {
            if (accountManager.addAccountExplicitly(account, null, null)) {
                return account;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests a one-off sync at once: the expedited and manual extras ask the framework to run it
     * ahead of queued syncs and regardless of the auto-sync setting.
     */
    public static void startSync(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        ContentResolver.requestSync(getAccount(context), context.getString(R.string.account_sync_authority), bundle);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The check and the assignment both happen under LOCK, so concurrent service creations
        // build only one adapter, and it gets the application context rather than this service.
        synchronized (LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new AccountSyncAdapter(getApplicationContext(), true);
            }
        }
    }

}
