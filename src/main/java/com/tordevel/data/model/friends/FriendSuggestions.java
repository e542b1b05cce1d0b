package com.tordevel.data.model.friends;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Friends matching a search, for @mentions: {"data":[...]}.
 */
public class FriendSuggestions implements Serializable {

    @SerializedName("data")
    @Expose
    private List<Friend> data = new ArrayList<>();

    /**
     * @return The data
     */
    public List<Friend> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<Friend> data) {
        this.data = data;
    }
}
