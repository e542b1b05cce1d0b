package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments of an answer: {"data":[...]}.
 */
public class Comments implements Serializable {

    @SerializedName("data")
    @Expose
    private List<Comment> data = new ArrayList<>();

    /**
     * @return The data
     */
    public List<Comment> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<Comment> data) {
        this.data = data;
    }
}
