package com.xb.norravel.cartoon.model;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One page image of a comic chapter. The id is unique across all loaded chapters, while num is the
 * 1-based page number within the chapter.
 */
public class ImageUrl {

    /**
     * Shared by all instances, so each new page gets the next id, even across threads.
     */
    private static final AtomicInteger nextId = new AtomicInteger();

    private final int id = nextId.incrementAndGet();
    private final int num;
    private String[] urls;
    private String chapter;
    private boolean lazy;

    /**
     * A lazy image has no usable URL yet; the reader asks for it when the page comes into view.
     */
    public ImageUrl(int num, String[] urls, String chapter, int state, boolean lazy) {
        this.num = num;
        this.urls = urls;
        this.chapter = chapter;
        this.lazy = lazy;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getUrl() {
        // Only the first URL is used; null when there is none.
        return urls == null || urls.length == 0 ? null : urls[0];
    }

    public void setUrl(String url) {
        // Replaces every URL with this one and clears lazy, even when url is null.
        urls = new String[]{url};
        lazy = false;
    }

    public boolean isLazy() {
        return lazy;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }
}
