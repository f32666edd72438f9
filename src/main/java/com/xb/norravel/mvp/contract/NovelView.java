package com.xb.norravel.mvp.contract;

import com.xb.norravel.net.bean.ChapterBean;

/**
 * @desc Novel reading page interface
 */

public interface NovelView extends ReadView {
    //显示错误状态
    void showErrorState();

    //显示加载视图
    void showLoading();

    //转到下一章
    void showChapter(ChapterBean chapter);

    //显示当前页面
    void showContent(String content);

    //显示上一章
    void showPreChapter(ChapterBean chapter);

    //终止页面
    void onLoadComplete();
}
