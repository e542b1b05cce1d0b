package com.tordevel.data.interactors.card.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to POST answer/{answer}/comments: the new comment's id.
 */
public class AnswerCommentResponse {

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
