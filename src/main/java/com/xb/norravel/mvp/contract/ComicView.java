package com.xb.norravel.mvp.contract;

import com.xb.norravel.cartoon.model.ImageUrl;
import com.xb.norravel.net.bean.ChapterBean;

import java.util.List;

/**
 * @desc Cartoon reading page interface
 */

public interface ComicView extends ReadView {
    //加载失败
    void showLoadError();

    //正在加载上一章
    void showPrevChapterLoading();

    //没有上一章
    void showNoPrevChapter();

    //正在加载下一章
    void showNextChapterLoading();

    //没有下一章
    void showNoNextChapter();

    //显示当前章节
    void showChapter(ChapterBean chapter);

    //给图片设置地址
    void showImageUrl(int imageId, String url);

    //更新图片
    void showImages(List<ImageUrl> images, int currentPage, boolean useTransition);

    //追加图片
    void appendImages(List<ImageUrl> images, boolean useTransition);

    //图片没有地址
    void showImageWithoutUrl(int imageId);

    //显示更多图片
    void showMoreImages(List<ImageUrl> images, boolean isAppend);

    //设置页面进度
    void setPageProgress(int totalPage);
}
