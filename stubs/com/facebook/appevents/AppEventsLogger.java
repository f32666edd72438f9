// Plain stand-in for the Facebook SDK's AppEventsLogger: no app events are sent. Activation starts
// the SDK stand-in with the application, as the SDK starts itself when the app starts.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        FacebookSdk.sdkInitialize(application);
        Log.d("AppEventsLogger", "activateApp: " + application.getPackageName());
    }
}
