/*
 * Holds one chapter of a story, with its ids, index, title and a list of text elements that each
 * wrap a content string.
 */
package com.xb.norravel.net.bean;

import java.util.List;

import lombok.Data;

@Data
public class NovelContent {

    private int type;
    private int story_id;
    private int chapter_index;
    private int chapter_id;
    private String chapterTitle;
    private List<Content> elements;

    /**
     * Prints only the number of elements, not their text, so logging a chapter stays short; a null
     * list prints 0.
     */
    @Override
    public String toString() {
        return "NovelContent{" +
                "type=" + type +
                ", story_id=" + story_id +
                ", chapter_index=" + chapter_index +
                ", chapter_id=" + chapter_id +
                ", chapterTitle='" + chapterTitle + '\'' +
                ", elements=" + (elements == null ? 0 : elements.size()) +
                '}';
    }

    @Data
    public class Content {

        private String content;

    }


}
