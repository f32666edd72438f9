package com.xb.topnews.log;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Hands each logged entity to its sinks: a disk log under the app's files and a memory log. Until
 * init has run in a process, entities are dropped.
 */
public class LogManager {

    private static LogManager instance;

    private final LogCallback callback;
    private final LogSink[] sinks;

    private LogManager(Context context, LogCallback callback) {
        this.callback = callback;
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        sinks = new LogSink[]{new DiskLog(this, true, "log", dir.getAbsolutePath()), new MemoryLog(this)};
    }

    public static synchronized void init(Context context, LogCallback callback) {
        // A later init replaces the manager and its sinks; entities logged after that go only to
        // the new ones.
        instance = new LogManager(context, callback);
    }

    /**
     * An entity the callback handles itself (it returns true) is not written to the sinks.
     */
    public static void logRequest(JsonEntity entity) {
        // The field is read once, so an init on another thread cannot swap the manager between the
        // null check and its use.
        LogManager manager = instance;
        if (manager == null) {
            return;
        }
        // A null callback handles nothing, so every entity goes to the sinks.
        if (manager.callback != null && manager.callback.onEntity(entity)) {
            return;
        }
        String text = entity.toJson();
        // Locking the manager keeps each entity whole across both sinks and keeps flushAll from
        // running while they are written.
        synchronized (manager) {
            for (LogSink sink : manager.sinks) {
                sink.insertLog(Log.INFO, text);
            }
        }
    }

    public synchronized void flushAll() {
        for (LogSink sink : sinks) {
            sink.flush();
        }
    }

    public interface LogCallback {
        boolean onEntity(JsonEntity entity);
    }

    public interface LogSink {
        boolean insertLog(int level, String logText);

        boolean flush();
    }
}
