package com.xb.norravel.mvp.contract;

public interface ReadView extends BaseView {

    // the reading guide was tapped away
    void onGuideClosed();

    //重新加载章节
    void reloadChapter(int chapterPage);

    /**
     * Receives a scroll offset in pixels. The novel page passes it straight to its scroll view as
     * the y position.
     */
    void scrollToPosition(int mScrollSeekbarY);

    void switchReadStyle(int styleViewId);

    void setBrightness(int brightness);

    void stopScrolling();

    //增大文字大小
    void increaseFontSize();

    //减小文字大小
    void decreaseFontSize();

    void loadPreChapter();

    void loadNextChapter();

    //是否显示收藏提示
    boolean shouldShowCollectTip();

    //收藏提示文字
    String getCollectTipText();

    //保存阅读进度
    void saveReadProgress();

    /**
     * Shares a link to the story.
     */
    void shareStory();
}
