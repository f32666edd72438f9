// Plain stand-in for the Facebook SDK's FacebookSdk (com.facebook.android): a sign-in service is
// not rebuilt here; this only records that the SDK was started with the application.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    /**
     * Only keeps the context; the SDK also reads the app id from the manifest.
     */
    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
