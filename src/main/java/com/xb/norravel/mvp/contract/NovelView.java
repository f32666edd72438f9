package com.xb.norravel.mvp.contract;

import com.xb.norravel.net.bean.ChapterBean;

/**
 * @desc Novel reading page interface
 */

public interface NovelView extends ReadView {
    //显示错误状态
    void showErrorState();

    //没有上一章
    void showChapterNone();

    //转到下一章
    void showChapter(ChapterBean chapter);

    //显示当前页面
    void showContent(String content);

    //显示上一章
    void showPreChapter(ChapterBean chapter);

    //终止页面
    void onLoadComplete();
}
