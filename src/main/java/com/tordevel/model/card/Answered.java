package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether the viewer has already answered the question.
 */
public class Answered implements Serializable {

    @SerializedName("status")
    @Expose
    private boolean status;

    /**
     * @return The status
     */
    public boolean getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(boolean status) {
        this.status = status;
    }
}
