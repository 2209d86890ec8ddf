package com.lorretro.flachwitze.api.db.pojo;

import g.b.e.x.a;
import g.b.e.x.c;

/**
 * dbIndex and sortBy carry no annotations, unlike every other field.
 */
public class Post {

    /**
     * A value of 0 means not yet stored: insertPosts turns 0 into NULL and the database assigns a
     * key.
     */
    private int dbIndex;

    @c("id")
    @a
    private String id;
    @c("user_id")
    @a
    private String userId;
    @c("user_username")
    @a
    private String userUsername;
    @c("content")
    @a
    private String content;
    @c("created_at")
    @a
    private String createdAt;
    @c("comments")
    @a
    private int comments;
    @c("likes")
    @a
    private int likes;
    /**
     * Kept as an int, not a boolean, and stored as given in the NOT NULL liked column.
     */
    @c("liked")
    @a
    private int liked;
    /**
     * The value 'creation' selects rows for getCreationPosts and deleteCreationPosts; null or any
     * other value is ignored by both.
     */
    private String sortBy;

    /**
     * Argument order matches the order getCreationPosts uses when rebuilding rows.
     */
    public Post(int dbIndex, String id, String userId, String userUsername, String content, String createdAt, int comments, int likes, int liked, String sortBy) {
        this.dbIndex = dbIndex;
        this.id = id;
        this.userId = userId;
        this.userUsername = userUsername;
        this.content = content;
        this.createdAt = createdAt;
        this.comments = comments;
        this.likes = likes;
        this.liked = liked;
        this.sortBy = sortBy;
    }

    public int getComments() {
        return this.comments;
    }

    public String getContent() {
        return this.content;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public int getDbIndex() {
        return this.dbIndex;
    }

    public String getId() {
        return this.id;
    }

    public int getLiked() {
        return this.liked;
    }

    public int getLikes() {
        return this.likes;
    }

    public String getSortBy() {
        return this.sortBy;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserUsername() {
        return this.userUsername;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDbIndex(int dbIndex) {
        this.dbIndex = dbIndex;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserUsername(String userUsername) {
        this.userUsername = userUsername;
    }
}
