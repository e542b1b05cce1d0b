package com.tordevel.data.interactors.like;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to POST five/post/{post}, which toggles the five: the count after it and whether it was added.
 */
public class LikeResponse {

    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("added")
    @Expose
    private boolean added;

    /**
     * @return The count
     */
    public int getCount() {
        return count;
    }

    /**
     * @param count The count
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @return The added
     */
    public boolean isAdded() {
        return added;
    }

    /**
     * @param added The added
     */
    public void setAdded(boolean added) {
        this.added = added;
    }
}
