// Plain stand-in for Fresco's FLog (fbcore): the image pipeline stand-in logs through it at the
// minimum level the app sets.
package com.facebook.common.logging;

import android.util.Log;

public class FLog {
    private static int minimumLoggingLevel = Log.WARN;

    public static void setMinimumLoggingLevel(int level) {
        minimumLoggingLevel = level;
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (minimumLoggingLevel <= Log.WARN) {
            Log.w(tag, msg, tr);
        }
    }
}
