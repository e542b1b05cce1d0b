package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The URLs of one picture, one per use.
 */
public class Image_ implements Serializable {

    @SerializedName("small")
    @Expose
    private String small;
    @SerializedName("medium")
    @Expose
    private String medium;
    @SerializedName("newsfeed")
    @Expose
    private String newsfeed;

    /**
     * @return The small
     */
    public String getSmall() {
        return small;
    }

    /**
     * @param small The small
     */
    public void setSmall(String small) {
        this.small = small;
    }

    /**
     * @return The medium
     */
    public String getMedium() {
        return medium;
    }

    /**
     * @param medium The medium
     */
    public void setMedium(String medium) {
        this.medium = medium;
    }

    /**
     * @return The newsfeed
     */
    public String getNewsfeed() {
        return newsfeed;
    }

    /**
     * @param newsfeed The newsfeed
     */
    public void setNewsfeed(String newsfeed) {
        this.newsfeed = newsfeed;
    }
}
