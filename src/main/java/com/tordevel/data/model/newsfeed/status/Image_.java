package com.tordevel.data.model.newsfeed.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The URLs of an uploaded image, one per use.
 */
public class Image_ {

    @SerializedName("small")
    @Expose
    private String small;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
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
     * @return The thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * @param thumbnail The thumbnail
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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
