/*
 * Plain data holder for one reading-history row. HistoryDao builds it from a cursor through the
 * constructor, refills an existing one through the setters, and reads every getter when binding an
 * insert or update; getters and setters only read or replace fields.
 */
package com.norravel.model;

import java.util.List;

/**
 * A story that one user (or the guest install id) has opened, one row of HISTORY.
 * readChapter, readChapterTitle and progress tell where reading stopped; time is when.
 */
public class History {

    /**
     * Null until HistoryDao inserts the row; updateKeyAfterInsert then sets the new row id, and
     * hasKey uses null to tell a new entity from a stored one.
     */
    private Long id;
    private int storyId;
    private int type;
    private long time;
    private String title;
    private String summary;
    /**
     * HistoryDao stores each list as one text column through StringListConverter; authors goes to
     * the converter without a null check into the NOT NULL column AUTHOR, whereas a null
     * categories leaves CATEGORY NULL.
     */
    private List<String> authors;
    private List<String> categories;
    private String uploadUser;
    private String userAvatar;
    private int isUpdating;
    private String cover;
    private int chapterNum;
    private int thumbNum;
    private int readNum;
    /**
     * Stored as 1 or 0, and any nonzero value reads back as true.
     */
    private boolean thumbup;
    private int readChapter;
    private String readChapterTitle;
    private int progress;
    /**
     * With storyId it forms a unique index in HISTORY; SQLite treats NULLs as distinct there, so
     * rows with a null userId never clash with one another.
     */
    private String userId;

    /**
     * Parameter order matches the column offsets 0 to 19 that HistoryDao.readEntity passes in, so
     * reordering parameters needs the same change there.
     */
    public History(Long id, int storyId, int type, long time, String title, String summary, List<String> authors, List<String> categories, String uploadUser, String userAvatar, int isUpdating, String cover, int chapterNum, int thumbNum, int readNum, boolean thumbup, int readChapter, String readChapterTitle, int progress, String userId) {
        this.id = id;
        this.storyId = storyId;
        this.type = type;
        this.time = time;
        this.title = title;
        this.summary = summary;
        this.authors = authors;
        this.categories = categories;
        this.uploadUser = uploadUser;
        this.userAvatar = userAvatar;
        this.isUpdating = isUpdating;
        this.cover = cover;
        this.chapterNum = chapterNum;
        this.thumbNum = thumbNum;
        this.readNum = readNum;
        this.thumbup = thumbup;
        this.readChapter = readChapter;
        this.readChapterTitle = readChapterTitle;
        this.progress = progress;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<String> getAuthors() {
        return authors;
    }

    /**
     * Keeps the caller's list reference, not a copy.
     */
    public void setAuthors(List<String> authors) {
        this.authors = authors;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public String getUploadUser() {
        return uploadUser;
    }

    public void setUploadUser(String uploadUser) {
        this.uploadUser = uploadUser;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getIsUpdating() {
        return isUpdating;
    }

    public void setIsUpdating(int isUpdating) {
        this.isUpdating = isUpdating;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public int getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public boolean isThumbup() {
        return thumbup;
    }

    public void setThumbup(boolean thumbup) {
        this.thumbup = thumbup;
    }

    public int getReadChapter() {
        return readChapter;
    }

    /**
     * No range check: readChapter and progress accept any int and are stored as given.
     */
    public void setReadChapter(int readChapter) {
        this.readChapter = readChapter;
    }

    public String getReadChapterTitle() {
        return readChapterTitle;
    }

    public void setReadChapterTitle(String readChapterTitle) {
        this.readChapterTitle = readChapterTitle;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
