/*
 * Installed as an uncaught-exception handler, it reports each crash to Firebase Crash Reporting
 * and then forwards the crash to the handler that was the default when it was constructed. A crash
 * whose stack trace shows a startForeground notification with a zero icon is not forwarded;
 * instead it turns off foreground use in KeepLiveConfig.
 */
package com.xb.norravel.util;

import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.xb.topnews.live.KeepLiveConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();

    private Thread.UncaughtExceptionHandler defaultHandler = null;

    /**
     * Captures whichever default handler is set at this moment, so this object must be created
     * before it replaces that default.
     */
    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void reportToFirebase(Throwable ex) {

        if (com.google.firebase.FirebaseApp.getInstance() != null) {
            FirebaseCrash.report(ex);
        } else {
            Log.e("UncaughtException", "no FirebaseApp!!");
        }

    }

    /**
     * Renders the full trace, including causes, into a string by printing it to an in-memory
     * stream. Returns null if that fails.
     */
    private static String getStackTraceString(Throwable ex) {
        String trace = null;

        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        try {
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);

            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            trace = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (printStream != null) {
                    printStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception fe) {
                fe.printStackTrace();
            }
        }

        return trace;
    }

    private boolean isForegroundIconError(Throwable ex) {
        boolean iconError = false;
        String backtrace = getStackTraceString(ex);
        // Plain substring match on the whole trace text, so the message must appear exactly as
        // written here.
        if (backtrace.contains("Bad notification for startForeground: java.lang.RuntimeException: icon must be non-zero")) {
            Log.d(TAG, "config not suport foreground");
            KeepLiveConfig.getInstance().disableForeground();
            iconError = true;
        }
        // Only this crash is kept from the previous handler; every other crash is passed on.
        return iconError;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        reportToFirebase(ex);
        if (!isForegroundIconError(ex)) {
            // The identity check stops a handler from calling itself if it was already the default
            // when it was constructed.
            if (defaultHandler != null && defaultHandler != this) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
