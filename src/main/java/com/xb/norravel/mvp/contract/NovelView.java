package com.xb.norravel.mvp.contract;

import com.xb.norravel.net.bean.ChapterBean;

/**
 * @desc Novel reading page interface
 */

public interface NovelView extends ReadView {
    //没有下一章
    void showNoNextChapter();

    //没有上一章
    void showNoPrevChapter();

    //转到下一章
    void showChapter(ChapterBean chapter);

    //显示当前页面
    void showContent(String content);

    //显示上一章
    void showPreChapter(ChapterBean chapter);

    //当前章节加载失败
    void onLoadFailed();
}
