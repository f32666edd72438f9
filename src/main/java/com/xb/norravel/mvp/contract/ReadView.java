package com.xb.norravel.mvp.contract;

public interface ReadView extends BaseView {

    //章节加载视图状态
    void onLoadStart();

    //重新加载章节
    void reloadChapter(int chapterPage);

    /**
     * Receives a scroll offset in pixels. The novel page passes it straight to its scroll view as
     * the y position.
     */
    void scrollToPosition(int mScrollSeekbarY);

    void seekTo(int progress);

    void onPageChanged(int progress);

    void onLoadFinish();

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
     * Called when the reader page is torn down.
     */
    void onRelease();
}
