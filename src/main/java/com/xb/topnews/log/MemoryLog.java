/*
 * In-memory log sink. insertLog wraps each entry in JSON the same way the disk sink does and joins
 * the lines with newlines in a buffer. flush moves the buffer's content into a table of finished
 * batches, and listUploads returns the table's keys. Once the buffer passes 30 KB, insertLog
 * flushes it and asks the manager to flush all sinks before adding the new entry.
 */
package com.xb.topnews.log;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class MemoryLog implements LogManager.LogSink {

    private final static String TAG = "Analytics MemoryLog";
    private StringBuffer buffer;
    private Hashtable<String, String> entries, pending;
    private LogManager manager;

    public MemoryLog(LogManager manager) {
        this.manager = manager;
        buffer = new StringBuffer();
        entries = new Hashtable<String, String>();
        pending = new Hashtable<String, String>();
    }

    /**
     * The newline goes only between entries, so a batch never starts or ends with one.
     */
    private void append(String log) {
        if (buffer.length() > 0) {
            buffer.append("\n");
        }
        buffer.append(log);
    }

    public List<String> listUploads() {
        List<String> ret = new ArrayList<String>();
        Enumeration<String> keys = entries.keys();
        while (keys.hasMoreElements()) {
            ret.add(keys.nextElement());
        }

        return ret;
    }

    @Override
    public synchronized boolean insertLog(int level, String logText) {
        if (buffer.length() > 30 * 1024) {
            flush();
            manager.flushAll();
        }

        JsonObject jsonObject = new JsonObject();
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject inner = (JsonObject) jsonParser.parse(logText);
            jsonObject.addProperty("utc", System.currentTimeMillis());
            jsonObject.add("log", inner);
        } catch (Exception e) {
            jsonObject.addProperty("log", logText);
        }

        String line = jsonObject.toString();
        Log.d(TAG, line);
        append(line);

        return true;
    }

    @Override
    public boolean flush() {
        boolean ret = false;
        if (buffer.length() > 0) {
            String data = buffer.toString();
            // Emptying the buffer starts the next batch, and its first append adds no leading
            // newline.
            buffer.delete(0, buffer.length());

            // Keys join the flush time in milliseconds and the batch length, so a 512-character
            // batch gets "<millis>:512".
            String key = System.currentTimeMillis() + ":" + data.length();
            entries.put(key, data);
            ret = true;
        }

        return ret;
    }
}
