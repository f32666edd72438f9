/*
 * Mirrors debug messages to logcat and appends each one as a timestamped line to a text file on
 * external storage, creating the file and its folders on first use. The file is written
 * synchronously on the calling thread.
 */
package com.xb.norravel.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    public static String logPath = "/sdcard/norraVel/log.txt";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
        writeEntry("D", tag, msg);
    }

    private static void writeEntry(String level, String tag, String msg) {
        // Only the time of day is written, so entries from different days cannot be told apart by
        // timestamp alone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String str = String.format("%s  %s/%s: %s", sdf.format(new Date()), level, tag, msg);
        appendToFile(logPath, str);
    }

    private static void appendToFile(String path, String str) {
        File file = new File(path);
        // Marks a newly created file so no newline is written before its first entry. Every later
        // entry gets a newline in front, giving one entry per line with no leading blank line.
        boolean isEmpty = false;

        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
                isEmpty = true;
            } catch (IOException e) {
                e.printStackTrace();
                isEmpty = true;
            }
        }

        FileOutputStream out = null;
        try {
            // Opened in append mode, so existing entries are kept.
            out = new FileOutputStream(file, true);
            OutputStreamWriter outWriter = new OutputStreamWriter(out);
            if (!isEmpty) {
                outWriter.write("\n");
            }
            outWriter.write(str);
            outWriter.flush();
            outWriter.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
