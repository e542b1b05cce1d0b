package com.tordevel.data.interactors.share;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST post/{post}/share: the sharer's text and who sees the share.
 */
public class SharedPostBody {

    @SerializedName("content")
    @Expose
    private String content;
    /**
     * The app sends 1 (public).
     */
    @SerializedName("visibility")
    @Expose
    private int visibility;

    /**
     * @return The content
     */
    public String getContent() {
        return content;
    }

    /**
     * @param content The content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * @return The visibility
     */
    public int getVisibility() {
        return visibility;
    }

    /**
     * @param visibility The visibility
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
