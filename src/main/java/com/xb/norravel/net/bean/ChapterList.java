package com.xb.norravel.net.bean;

import java.util.List;

import lombok.Data;

/**
 * Also the format of the chapter file cached per story.
 */
@Data
public class ChapterList {
    private List<ChapterBean> chapters;
}
