package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answers to a question: {"data":[...]}.
 */
public class Answers implements Serializable {

    @SerializedName("data")
    @Expose
    private List<Answer> data = new ArrayList<>();

    /**
     * @return The data
     */
    public List<Answer> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<Answer> data) {
        this.data = data;
    }
}
