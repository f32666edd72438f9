package com.norravel.model;

/**
 * A story that one user (or the guest install id) has liked, one row of LIKE.
 */
public class Like {

    private Long id;
    private int storyId;
    private String userId;

    /**
     * id stays null until the row is inserted, when LikeDao writes back the new row id. userId may
     * be null, as its column allows.
     */
    public Like(Long id, int storyId, String userId) {
        this.id = id;
        this.storyId = storyId;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
