/*
 * Serializable Gson model holding one nullable Boolean read from the JSON key friend.
 */
package com.tordevel.data.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Common implements Serializable {
    @SerializedName("friend")
    @Expose
    private Boolean friend;

    /**
     * Null if never set, so unboxing the result to boolean would throw.
     */
    public Boolean getFriend() {
        return friend;
    }

    public void setFriend(Boolean friend) {
        this.friend = friend;
    }
}
