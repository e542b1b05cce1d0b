/*
 * Gson wrapper that turns a JSON object's "data" array into a list of question groups.
 */
package com.tordevel.model.card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionGroupList implements Serializable {

    @SerializedName("data")
    @Expose
    private List<QuestionGroup> data = new ArrayList<>();

    /**
     * @return The data
     */
    public List<QuestionGroup> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<QuestionGroup> data) {
        this.data = data;
    }

}
