/*
 * Holds one comment as Gson fills it from the API's JSON answer; it has only getters.
 */
package com.lorretro.flachwitze.api.db.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A comment on a post; an empty username means the author deleted the account.
 */
public class Comment {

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

    public String getId() {
        return this.id;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserUsername() {
        return this.userUsername;
    }

    public String getContent() {
        return this.content;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }
}
