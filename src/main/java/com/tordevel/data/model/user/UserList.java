package com.tordevel.data.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of users, e.g. a user search: {"data":[...]}.
 */
public class UserList implements Serializable {

    @SerializedName("data")
    @Expose
    private List<User> data = new ArrayList<>();

    /**
     * @return The data
     */
    public List<User> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<User> data) {
        this.data = data;
    }
}
