/*
 * Sync adapter that the system runs for the app's account; onPerformSync only writes a debug log,
 * so a sync run reads and writes no data and leaves syncResult untouched.
 */
package com.xb.norravel.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.xb.norravel.util.Logger;

public class AccountSyncAdapter extends AbstractThreadedSyncAdapter {
    private static final String TAG = AccountSyncAdapter.class.getSimpleName();

    public AccountSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Logger.debug(TAG, "onPerformSync");
    }
}
