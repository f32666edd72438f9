// Plain stand-in for Firebase Crash Reporting (firebase-crash): there is no crash server, so a
// report goes to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
