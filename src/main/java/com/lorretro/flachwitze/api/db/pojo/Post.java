/*
 * Holds one post both as Gson parses it from JSON and as it is stored in the posts table. The
 * eight annotated fields map JSON keys, while dbIndex and sortBy have no JSON annotations and are
 * the storage-side columns. equals and hashCode use only the eight server fields, so a cached row
 * and a freshly parsed post compare equal when their server content matches.
 */
package com.lorretro.flachwitze.api.db.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Post {

    /**
     * Primary key of the posts row; 0 means not yet stored, because the PostDaoImpl insert turns 0
     * into a new auto key.
     */
    private int dbIndex;

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("user_username")
    @Expose
    private String userUsername;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("comments")
    @Expose
    private int comments;
    @SerializedName("likes")
    @Expose
    private int likes;
    /**
     * Kept as an int and stored in an INTEGER column rather than as a boolean.
     */
    @SerializedName("liked")
    @Expose
    private int liked;
    /**
     * Marks which list a row belongs to; PostDaoImpl reads and deletes only rows whose value is
     * creation.
     */
    private String sortBy;

    /**
     * The parameter order matches the posts column order that PostDaoImpl uses when mapping a
     * cursor row.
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

    /**
     * Posts are equal when the server's fields are; dbIndex and sortBy only tell where a post is
     * stored, so syncCreationPosts can tell a cached list from an unchanged server list.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Post)) {
            return false;
        }
        Post post = (Post) other;
        // Example: two posts that differ only in dbIndex (5 versus 0) and in sortBy are equal, but
        // one extra like makes them unequal. Objects.equals treats two null fields as equal.
        return Objects.equals(id, post.id) && Objects.equals(userId, post.userId)
                && Objects.equals(userUsername, post.userUsername) && Objects.equals(content, post.content)
                && Objects.equals(createdAt, post.createdAt) && comments == post.comments
                && likes == post.likes && liked == post.liked;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal posts always share a hash code
        // in sets and maps.
        return Objects.hash(id, userId, userUsername, content, createdAt, comments, likes, liked);
    }
}
