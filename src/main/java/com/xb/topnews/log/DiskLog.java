/*
 * Disk-backed log sink that appends each entry as one JSON line to a store file under storePath.
 * On flush, it renames every file there ending in store.txt to a numbered upload file. insertLog
 * adds a timestamp when the text parses as a JSON object. Once the store file passes 30 KB,
 * insertLog rolls it over and asks the manager to flush the other sinks. Upload files are named
 * upload_0.txt to upload_19.txt, the oldest is dropped when all twenty exist, and listUploads
 * reports them by name.
 */
package com.xb.topnews.log;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class DiskLog implements LogManager.LogSink {

    private final static String TAG = "Analytics DiskLog";
    private static final String STORE_SUFFIX = "store";
    private static final String UPLOAD_PREFIX = "upload";
    private static final int MAX_UPLOAD_FILES = 20;

    private LogManager manager;
    private String storePath;
    private String storeFile;

    /**
     * With uniqueStoreFile set, the store is storePath/store.txt. Otherwise the prefix keeps sinks
     * apart, so prefix "ev" gives storePath/ev_store.txt. Both forms end in store.txt, so flush
     * picks up either one.
     */
    public DiskLog(LogManager mgr, boolean uniqueStoreFile, String uploadFilePrefix, String storePath) {
        this.manager = mgr;

        this.storePath = storePath;
        if (uniqueStoreFile) {
            this.storeFile = this.storePath + File.separator + STORE_SUFFIX + ".txt";
        } else {
            this.storeFile = this.storePath + File.separator + uploadFilePrefix + "_" + STORE_SUFFIX + ".txt";
        }
    }

    /*
     * Returns the first free upload slot; when all slots are taken, the oldest
     * file is dropped and the others are shifted down by one.
     */
    private static File allocateUploadFile(String storePath) {
        // If upload_0 to upload_4 exist, upload_5.txt is returned and nothing on disk changes. If
        // all twenty exist, upload_0 is deleted, upload_1..19 become upload_0..18, and
        // upload_19.txt is returned free.
        File res = null;
        for (int i = 0; i < MAX_UPLOAD_FILES; i++) {
            String fileName = String.format("%s_%d.txt", UPLOAD_PREFIX, i);
            res = new File(storePath + File.separator + fileName);
            if (!res.exists()) {
                break;
            } else {
                res = null;
            }
        }

        if (res == null) {
            String fileName = String.format("%s_%d.txt", UPLOAD_PREFIX, 0);
            File file = new File(storePath + File.separator + fileName);
            file.delete();

            for (int i = 1; i < MAX_UPLOAD_FILES; i++) {
                String oldName = String.format("%s_%d.txt", UPLOAD_PREFIX, i);
                File oldFile = new File(storePath + File.separator + oldName);

                String newName = String.format("%s_%d.txt", UPLOAD_PREFIX, i - 1);
                File newFile = new File(storePath + File.separator + newName);
                if (oldFile.exists()) {
                    if (oldFile.renameTo(newFile)) {
                        Log.d(TAG, "rename: " + oldName + " to: " + newName);
                    } else {
                        Log.d(TAG, "rename: " + oldName + " failed.");
                    }
                }
            }

            String newName = String.format("%s_%d.txt", UPLOAD_PREFIX, MAX_UPLOAD_FILES-1);
            res = new File(storePath + File.separator + newName);
        }

        return res;
    }

    /**
     * Returns true only when the store file existed and the rename into the upload slot succeeded.
     * The store file is gone afterwards, so the next insertLog creates a new one.
     */
    private boolean transStoreToUpload(File storeFile) {
        boolean ret = false;
        if (storePath != null) {
            if (storeFile.exists()) {
                File uploadFile = DiskLog.allocateUploadFile(storePath);
                Log.d(TAG, "transStore2Upload: " + storeFile.getName() + " -> " + uploadFile.getName());
                ret = storeFile.renameTo(uploadFile);
            }
        }

        return ret;
    }

    private static boolean appendLine(File file, String line) {
        boolean result = true;

        FileOutputStream fout = null;
        OutputStreamWriter out;

        try {
            fout = new FileOutputStream(file, true);
            out = new OutputStreamWriter(fout);
            // The length is read after the file is opened in append mode but before anything is
            // written, so a newline goes between entries and never before the first line.
            if (file.length() != 0) {
                out.write("\n");
            }
            out.write(line);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private List<File> listStoreFiles() {
        List<File> ret = null;
        if (storePath == null) {
            ret = new ArrayList<File>();
        } else {
            File file = new File(storePath);
            ret = new ArrayList<File>();
            if (file.exists()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    // Matches both store name forms, so one flush moves any store file in this
                    // directory, including those written by other DiskLog instances using the same
                    // path.
                    if (f.getName().endsWith(STORE_SUFFIX + ".txt")) {
                        ret.add(f);
                    }
                }
            }
        }

        return ret;
    }

    public List<String> listUploads() {
        List<String> ret = null;
        if (storePath == null) {
            ret = new ArrayList<String>();
        } else {
            File file = new File(storePath);
            ret = new ArrayList<String>();
            if (file.exists()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    // Returns bare file names relative to storePath, not full paths, and skips
                    // names ending in .tmp.
                    if (f.getName().startsWith(UPLOAD_PREFIX)) {
                        if (!f.getName().endsWith(".tmp")) {
                            ret.add(f.getName());
                        }
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public boolean insertLog(int level, String logText) {
        boolean result = false;

        if (storePath == null) {
            Log.d(TAG, "insertLog error: mStorePath is null");
        } else {
            File storeFile = new File(this.storeFile);
            if (storeFile.exists()) {
                long length = storeFile.length();
                // Over 30 KB (30720 bytes), the current store becomes an upload file before this
                // entry is written, so the new entry starts a fresh store file.
                if (length > 30 * 1024) {
                    flush();
                    manager.flushAll();
                }
            }

            /*
             * Generate log file
             */
            File file = storeFile;
            // Also reached after a rollover, because the rename leaves no store file. If a
            // directory sits at this path, createNewFile returns false and the entry is dropped.
            if (file.exists() == false || file.isDirectory()) {
                try {
                    if (file.createNewFile() == false) {
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            JsonObject jsonObject = new JsonObject();
            try {
                JsonParser jsonParser = new JsonParser();
                // Text that parses to a JSON object becomes {"utc":<millis>,"log":{...}}. Anything
                // else, such as a JSON array or invalid text, is stored as a plain string under
                // "log" with no utc.
                JsonObject inner = (JsonObject) jsonParser.parse(logText);
                jsonObject.addProperty("utc", System.currentTimeMillis());
                jsonObject.add("log", inner);
            } catch (Exception e) {
                jsonObject.addProperty("log", logText);
            }

            String line = jsonObject.toString();
            Log.d(TAG, line);

            result = DiskLog.appendLine(file, line);
        }

        return result;
    }

    @Override
    public boolean flush() {
        // True if at least one store file was moved into an upload slot.
        boolean ret = false;
        if (storePath != null) {
            List<File> files = listStoreFiles();
            for (File f : files) {
                if (transStoreToUpload(f))
                    ret = true;
            }
        }

        return ret;
    }
}
