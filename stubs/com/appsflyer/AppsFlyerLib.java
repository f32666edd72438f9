// Plain stand-in for AppsFlyer's AppsFlyerLib (af-android-sdk 4.x): the attribution service is not
// rebuilt, so nothing is sent and no conversion data comes back. What the app needs is the
// AppsFlyer id: one stable id per install, made on the first start and kept in the app's
// SharedPreferences ("appsflyer-data").
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setAndroidIdData(String androidIdData) {
        // sent with install events, which the stand-in does not send
    }

    /**
     * The dev key is ignored here, unlike the SDK, which sends events under it.
     */
    public void startTracking(Application application, String devKey) {
        getAppsFlyerUID(application);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener conversionListener) {
        // no attribution service, so the listener is never called
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + (new SecureRandom().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString("AF_INSTALLATION", uid).commit();
        }
        return uid;
    }
}
