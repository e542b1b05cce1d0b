package com.tordevel.data.interactors.card.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of POST card/{card}/invites: the ids of the invited users.
 */
public class CardInvitesRequestBody {

    @SerializedName("users")
    @Expose
    private List<Integer> userList = new ArrayList<>();

    /**
     * @return The userList
     */
    public List<Integer> getUserList() {
        return userList;
    }

    /**
     * @param userList The users
     */
    public void setUserList(List<Integer> userList) {
        this.userList = userList;
    }
}
