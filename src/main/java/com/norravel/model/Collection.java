/*
 * Plain data holder for one favourite story: the all-arguments constructor fills every field, and
 * each getter and setter reads or replaces one field with no check or conversion, so nothing here
 * keeps fields in step with each other. Inside this package the simple name Collection refers to
 * this class rather than java.util.Collection unless a file imports the latter by name.
 */
package com.norravel.model;

import java.util.List;

/**
 * A favourite story of one user (or of the guest install id), one row of COLLECTION.
 * chapterTitle and newestChapterTime describe the newest chapter; addNum counts the chapters
 * added since the user last opened the story, and isRead tells whether they have been seen.
 */
public class Collection {

    /**
     * Boxed so it can be null, unlike the primitive fields, which default to 0 or false.
     */
    private Long id;
    private int storyId;
    private int type;
    private long collectTime;
    /**
     * The constructor and setters keep the list reference they are given rather than a copy, so
     * later changes to that list show through this object; either list may be null.
     */
    private List<String> authors;
    private List<String> categories;
    private String uploadUser;
    private String userAvatar;
    private String title;
    private String summary;
    private int isUpdating;
    private String cover;
    private int chapterNum;
    private String chapterTitle;
    private long newestChapterTime;
    private int updatedNum;
    /**
     * addNum and updatedNum are separate counters; no setter ties them to each other or to isRead.
     */
    private int addNum;
    private boolean isRead;
    private int thumbNum;
    private int readNum;
    private boolean thumbup;
    private String userId;

    /**
     * Parameters follow field order exactly; many neighbours share a type, such as chapterNum,
     * updatedNum and addNum, so two swapped arguments still compile and keep call sites in this
     * order when adding a field.
     */
    public Collection(Long id, int storyId, int type, long collectTime, List<String> authors, List<String> categories, String uploadUser, String userAvatar, String title, String summary, int isUpdating, String cover, int chapterNum, String chapterTitle, long newestChapterTime, int updatedNum, int addNum, boolean isRead, int thumbNum, int readNum, boolean thumbup, String userId) {
        this.id = id;
        this.storyId = storyId;
        this.type = type;
        this.collectTime = collectTime;
        this.authors = authors;
        this.categories = categories;
        this.uploadUser = uploadUser;
        this.userAvatar = userAvatar;
        this.title = title;
        this.summary = summary;
        this.isUpdating = isUpdating;
        this.cover = cover;
        this.chapterNum = chapterNum;
        this.chapterTitle = chapterTitle;
        this.newestChapterTime = newestChapterTime;
        this.updatedNum = updatedNum;
        this.addNum = addNum;
        this.isRead = isRead;
        this.thumbNum = thumbNum;
        this.readNum = readNum;
        this.thumbup = thumbup;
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

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public List<String> getAuthors() {
        return authors;
    }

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

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public long getNewestChapterTime() {
        return newestChapterTime;
    }

    public void setNewestChapterTime(long newestChapterTime) {
        this.newestChapterTime = newestChapterTime;
    }

    public int getUpdatedNum() {
        return updatedNum;
    }

    public void setUpdatedNum(int updatedNum) {
        this.updatedNum = updatedNum;
    }

    public int getAddNum() {
        return addNum;
    }

    public void setAddNum(int addNum) {
        this.addNum = addNum;
    }

    /**
     * The getter uses the boolean is-prefix while its setter is setIsRead, not setRead.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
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

    /**
     * Same is-prefix style for thumbup, whose setter is setThumbup.
     */
    public boolean isThumbup() {
        return thumbup;
    }

    public void setThumbup(boolean thumbup) {
        this.thumbup = thumbup;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
