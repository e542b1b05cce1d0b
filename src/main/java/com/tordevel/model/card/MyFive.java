package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Whether the viewer has given this a five (liked it).
 */
public class MyFive implements Serializable {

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
