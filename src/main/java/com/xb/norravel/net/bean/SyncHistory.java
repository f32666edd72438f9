/*
 * Carries one reading-history sync record. @AllArgsConstructor takes its arguments in field order:
 * storyId, time, readChapter, readChapterTitle, progress. The hand-written toString takes the
 * place of the one @Data would generate.
 */
package com.xb.norravel.net.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 阅读历史同步记录
 */

@Data
@AllArgsConstructor
public class SyncHistory {

    public int storyId;
    public long time;
    public int readChapter;
    public String readChapterTitle;
    public int progress;

    @Override
    public String toString() {
        return "SyncHistory{" +
                "storyId=" + storyId +
                ", time=" + time +
                ", readChapter=" + readChapter +
                ", readChapterTitle='" + readChapterTitle + '\'' +
                ", progress=" + progress +
                '}';
    }
}
