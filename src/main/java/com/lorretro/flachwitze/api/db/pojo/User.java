/*
 * Holds a user profile that Gson parses from JSON, along with a popularity score derived from
 * likes received; ApiDatabase has no table for it and stores only posts.
 */
package com.lorretro.flachwitze.api.db.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * SerializedName gives the JSON key, so keys such as about_me and likes_received fill the
     * camel-case fields.
     */
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("about_me")
    @Expose
    private String aboutMe;
    @SerializedName("insta")
    @Expose
    private String insta;
    @SerializedName("likes_received")
    @Expose
    private int likesReceived;
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * Assigns every field directly; no value is checked or defaulted, so nulls pass through.
     */
    public User(String username, String id, String aboutMe, String insta, int likesReceived, String createdAt) {
        this.username = username;
        this.id = id;
        this.aboutMe = aboutMe;
        this.insta = insta;
        this.likesReceived = likesReceived;
        this.createdAt = createdAt;
    }

    /**
     * Popularity is ten points per like received, so 12 likes give 120. The int product wraps
     * negative once likesReceived exceeds 214748364.
     */
    public int calculatePopularity() {
        return this.likesReceived * 10;
    }

    public String getAboutMe() {
        return this.aboutMe;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getId() {
        return this.id;
    }

    public String getInsta() {
        return this.insta;
    }

    public int getLikesReceived() {
        return this.likesReceived;
    }

    public String getUsername() {
        return this.username;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsta(String insta) {
        this.insta = insta;
    }

    public void setLikesReceived(int likesReceived) {
        this.likesReceived = likesReceived;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
