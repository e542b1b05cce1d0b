/*
 * Gson request body holding one friend value, serialized under the JSON key "friend" and marked
 * exposed by the annotations.
 */
package com.tordevel.data.interactors.friends.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InviteFriendRequestBody {

    @SerializedName("friend")
    @Expose
    private String friend;

    /**
     * 
     * @return
     *     The friend
     */
    public String getFriend() {
        return friend;
    }

    /**
     * 
     * @param friend
     *     The friend
     */
    public void setFriend(String friend) {
        this.friend = friend;
    }

}
