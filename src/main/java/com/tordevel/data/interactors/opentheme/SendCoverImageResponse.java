package com.tordevel.data.interactors.opentheme;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to POST themes/open/{id}/cover: the id of the uploaded cover.
 */
public class SendCoverImageResponse {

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
