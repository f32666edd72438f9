package com.xb.norravel.mvp.contract;

import com.xb.norravel.cartoon.model.ImageUrl;
import com.xb.norravel.net.bean.ChapterBean;

import java.util.List;

/**
 * @desc Cartoon reading page interface
 */

public interface ComicView extends ReadView {
    //显示加载视图
    void showLoading();

    //隐藏加载视图
    void hideLoading();

    //网络异常
    void showNetworkError();

    //空页面
    void showEmptyState();

    //重新加载
    void retryLoad();

    //显示当前章节
    void showChapter(ChapterBean chapter);

    //显示章节信息
    void showChapterInfo(int currentPage, String chapterTitle);

    //更新图片
    void showImages(List<ImageUrl> images, int currentPage, boolean useTransition);

    //追加图片
    void appendImages(List<ImageUrl> images, boolean useTransition);

    //设置当前页面
    void setCurrentPage(int currentPage);

    //显示更多图片
    void showMoreImages(List<ImageUrl> images, boolean isAppend);

    //设置页面进度
    void setPageProgress(int totalPage);
}
