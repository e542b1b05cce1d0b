package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Pixel sizes of the medium and the newsfeed versions of a picture.
 */
public class ImageSize implements Serializable {

    @SerializedName("medium")
    @Expose
    private Size medium;
    @SerializedName("newsfeed")
    @Expose
    private Size newsfeed;

    /**
     * @return The medium
     */
    public Size getMedium() {
        return medium;
    }

    /**
     * @param medium The medium
     */
    public void setMedium(Size medium) {
        this.medium = medium;
    }

    /**
     * @return The newsfeed
     */
    public Size getNewsfeed() {
        return newsfeed;
    }

    /**
     * @param newsfeed The newsfeed
     */
    public void setNewsfeed(Size newsfeed) {
        this.newsfeed = newsfeed;
    }
}
