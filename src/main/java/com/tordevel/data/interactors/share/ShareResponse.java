package com.tordevel.data.interactors.share;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to POST post/{post}/share: the id of the new share post.
 */
public class ShareResponse {

    @SerializedName("id")
    @Expose
    private int id;

    /**
     * @return The id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(int id) {
        this.id = id;
    }
}
