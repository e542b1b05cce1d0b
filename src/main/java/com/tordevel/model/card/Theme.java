package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A card theme. thumbnail holds the list covers, android_cover the cover shown while choosing;
 * unlocked.status is "false" for a theme the user may not use yet. background_id and cover_id are
 * the theme's picture ids, which an own cover reuses.
 */
public class Theme implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("thumbnail")
    @Expose
    private Thumbnail thumbnail;
    @SerializedName("android_cover")
    @Expose
    private String androidCover;
    @SerializedName("unlocked")
    @Expose
    private Unlocked unlocked;
    @SerializedName("background_id")
    @Expose
    private String backgroundId;
    @SerializedName("cover_id")
    @Expose
    private String coverId;
    @SerializedName("previews")
    @Expose
    private Previews previews;

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The thumbnail
     */
    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    /**
     * @param thumbnail The thumbnail
     */
    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * @return The androidCover
     */
    public String getAndroidCover() {
        return androidCover;
    }

    /**
     * @param androidCover The android_cover
     */
    public void setAndroidCover(String androidCover) {
        this.androidCover = androidCover;
    }

    /**
     * @return The unlocked
     */
    public Unlocked getUnlocked() {
        return unlocked;
    }

    /**
     * @param unlocked The unlocked
     */
    public void setUnlocked(Unlocked unlocked) {
        this.unlocked = unlocked;
    }

    /**
     * @return The backgroundId
     */
    public String getBackgroundId() {
        return backgroundId;
    }

    /**
     * @param backgroundId The background_id
     */
    public void setBackgroundId(String backgroundId) {
        this.backgroundId = backgroundId;
    }

    /**
     * @return The coverId
     */
    public String getCoverId() {
        return coverId;
    }

    /**
     * @param coverId The cover_id
     */
    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    /**
     * @return The previews
     */
    public Previews getPreviews() {
        return previews;
    }

    /**
     * @param previews The previews
     */
    public void setPreviews(Previews previews) {
        this.previews = previews;
    }
}
