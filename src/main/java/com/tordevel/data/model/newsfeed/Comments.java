/*
 * Holds the list Gson fills from a post's "data" array. NewsFeedItem creates one of these empty,
 * so its comments are never null.
 */
package com.tordevel.data.model.newsfeed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a post: {"data":[...]}.
 */
public class Comments implements Serializable {

    /**
     * Starts empty rather than null, so callers can iterate or add to it before any JSON arrives.
     * Gson replaces it when "data" is present.
     */
    @SerializedName("data")
    @Expose
    private List<CommentItem> commentItems = new ArrayList<>();

    /**
     * @return The commentItems
     */
    public List<CommentItem> getCommentItems() {
        return commentItems;
    }

    /**
     * @param commentItems The data
     */
    public void setCommentItems(List<CommentItem> commentItems) {
        this.commentItems = commentItems;
    }
}
