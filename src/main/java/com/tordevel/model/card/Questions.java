package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The questions of a card or a question group: {"data":[...]}. Starts as an empty list, so
 * questions can be added to a new Questions.
 */
public class Questions implements Serializable {

    @SerializedName("data")
    @Expose
    private List<Question> data = new ArrayList<>();

    /**
     * @return The data
     */
    public List<Question> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<Question> data) {
        this.data = data;
    }
}
