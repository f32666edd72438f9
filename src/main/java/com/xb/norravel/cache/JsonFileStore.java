/*
 * Stores objects as JSON text in private app files and reads them back with Gson. readFile and
 * writeFile do the raw file input and output, and readObject and writeObject add the Gson
 * conversion on top. Failures are logged or printed rather than thrown, so callers see null on a
 * failed read and nothing on a failed write.
 */
package com.xb.norravel.cache;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class JsonFileStore {

    /**
     * Lines are joined without their line breaks, which suits JSON but alters other multi-line
     * text.
     */
    public static String readFile(Context context, String fn) {
        try {
            StringBuilder builder = new StringBuilder();
            InputStream in = context.openFileInput(fn);
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String str;
                while ((str = reader.readLine()) != null) {
                    builder.append(str);
                }
                in.close();
            }
            return builder.toString();
        } catch (FileNotFoundException e) {
            Log.e("SerializeObject", "FileNot Found in ReadSettings filename = " + fn);
            // After this, a second read of the same name finds an empty file and returns an empty
            // string rather than null.
            try {
                // creates the missing file
                context.openFileOutput(fn, Context.MODE_PRIVATE).close();
            } catch (IOException ee) {
                ee.printStackTrace();
            }
        } catch (IOException e) {
            Log.e("SerializeObject", "IO Error in ReadSettings filename = " + fn);
        }
        return null;
    }

    public static <T> T readObject(Context context, String fileName,
       Class<T> clazz) {
        Gson gson = new Gson();
        // Any null from readFile, whether from a missing file or a read error, yields null here.
        String str = readFile(context, fileName);
        T obj = null;
        if (str != null) {
            try {
                // Malformed JSON is swallowed and also gives null.
                obj = gson.fromJson(str, clazz);
            } catch (JsonSyntaxException e) {
            }
        }
        return obj;
    }

    public static void writeObject(Context context, String fileName, Object ob) {
        Gson gson = new Gson();
        String str = gson.toJson(ob);
        writeFile(context, str, fileName);
    }

    public static void writeFile(Context context, String str, String fn) {
        FileOutputStream fOut = null;
        OutputStreamWriter osw = null;
        try {
            // MODE_PRIVATE replaces any existing content instead of appending to it.
            fOut = context.openFileOutput(fn, Context.MODE_PRIVATE);
            osw = new OutputStreamWriter(fOut);
            // The writer uses the platform default charset, as does the reader in readFile.
            osw.write(str);
            osw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (osw != null) {
                    osw.close();
                }
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
