package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Pixel sizes of the cover thumbnails.
 */
public class ThumbnailSize implements Serializable {

    @SerializedName("small")
    @Expose
    private Size small;
    @SerializedName("medium")
    @Expose
    private Size medium;

    /**
     * @return The small
     */
    public Size getSmall() {
        return small;
    }

    /**
     * @param small The small
     */
    public void setSmall(Size small) {
        this.small = small;
    }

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
}
