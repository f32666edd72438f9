package com.xb.norravel.net.bean;

import lombok.Data;

@Data
public class ChapterBean {
    private int chapter_id;
    private int chapter_index;
    private String title;
    // yyyy-MM-ddTHH:mm:ss
    private String time;
    private int word_num;
}
