/*
 * View contract that displays a list of image strings and can clear them.
 */
package com.xb.norravel.mvp.contract;

import java.util.List;

public interface ImageListView extends BaseView {

    void showImageList(List<String> images);

    //清除图片
    void clearImages();
}
