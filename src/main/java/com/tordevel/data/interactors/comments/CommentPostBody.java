package com.tordevel.data.interactors.comments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST post/{post}/comments.
 */
public class CommentPostBody {

    @SerializedName("text")
    @Expose
    private String text;

    /**
     * @return The text
     */
    public String getText() {
        return text;
    }

    /**
     * @param text The text
     */
    public void setText(String text) {
        this.text = text;
    }
}
