/*
 * Filled by Gson from a likes answer; both fields carry @Expose because the API client's Gson
 * reads only annotated fields.
 */
package com.lorretro.flachwitze.api.db.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user who liked a post.
 */
public class Like {

    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("username")
    @Expose
    private String username;

    public String getUserId() {
        return this.userId;
    }

    public String getUsername() {
        return this.username;
    }
}
