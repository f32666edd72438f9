/*
 * Holds one lazily created instance. Its saveChapter logs the work id, then writes a chapter's
 * formatted text to the file FileUtils picks for that work and chapter id.
 */
package com.xb.norravel.cache;

import android.util.Log;

import com.xb.norravel.util.FileUtils;

public class ChapterCache {
    private static ChapterCache instance;

    private final String TAG = getClass().getSimpleName();

    public static ChapterCache getInstance() {
        if (instance == null) {
            instance = new ChapterCache();
        }
        return instance;
    }

    public void saveChapter(final int workId, final int chapterId,
                            final String formattedBody) {
        Log.w(TAG, "saveChapterFile" + workId);
        FileUtils.writeFormattedText(FileUtils.getChapterFile(workId, chapterId).getAbsolutePath(), formattedBody, false);
    }
}
