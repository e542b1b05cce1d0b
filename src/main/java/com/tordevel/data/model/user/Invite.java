package com.tordevel.data.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The friend invitation between the viewer and this user: status is "pending" or "accepted",
 * or null when there is none.
 */
public class Invite implements Serializable {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
