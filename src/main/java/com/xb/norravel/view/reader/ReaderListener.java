package com.xb.norravel.view.reader;

/**
 * What a ReaderView asks of its screen: chapters beyond the ends of the current one, progress and
 * page reports, and the taps that show or hide the menu.
 */
public interface ReaderListener {
    /**
     * Called when the reader turns forward from the last page.
     */
    void loadFollowingChapter();

    /**
     * Called when the reader turns back from the first page.
     */
    void loadPreviousChapter();

    /**
     * Percent of the chapter read up to the end of the page shown, 0 to 100.
     */
    void updateProgress(float progress);

    /**
     * page counts from 1.
     */
    void updateTitle(int page, int pages);

    /**
     * Called on every open, before the chapter's text is read.
     */
    void setChapterIndex(int chapterIndex);

    /**
     * The chapter's cached text is missing; asks for it again.
     */
    void retryLoadChapter(int chapterIndex);

    //点击中间区域
    void onCenterTap();

    //翻页
    void onPageTurn();
}
